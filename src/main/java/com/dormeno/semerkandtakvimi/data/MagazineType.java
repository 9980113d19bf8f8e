package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A magazine of the publisher (from the app's magazine era; MagazineManager keeps them). */
@Table(name = "MagazineType", id = "_id")
public class MagazineType extends Model {

    @Column(name = "id")
    public int id;
    @Column(name = "name")
    public String name;

    public int getTypeId() {
        return id;
    }
}
