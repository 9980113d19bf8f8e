package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A kind of prayer to make up: how many are owed (Goal) and how many remain (Count). */
@Table(name = "Qaza")
public class Qaza extends Model {

    @Column(name = "Type")
    public String Type;
    @Column(name = "Name")
    public String Name;
    @Column(name = "Goal")
    public int Goal;
    @Column(name = "Count")
    public int Count;

    public Qaza() {
    }

    public Qaza(String type, String name) {
        Type = type;
        Name = name;
    }

    public String getName() {
        return Name;
    }

    public int getGoal() {
        return Goal;
    }

    public void setGoal(int goal) {
        Goal = goal;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
