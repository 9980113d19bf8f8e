/*
 * Reads and updates Qaza rows through ActiveAndroid queries: it lists one row per Type, selects
 * the rows of a type, inserts six default "salaat" rows, and raises or zeroes their Goal and Count
 * together.
 */
package com.dormeno.semerkandtakvimi.manager;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dormeno.semerkandtakvimi.data.Qaza;

import java.util.List;

public class QazaManager {
    public static List<Qaza> getQazaTypes() {
        // groupBy("Type") yields one representative row per distinct Type.
        return new Select().distinct().from(Qaza.class).groupBy("Type").execute();
    }
    public static List<Qaza> getQazas(String type) {
        return new Select().from(Qaza.class).where("Type=?", type).execute();
    }
    /**
     * Inserts unconditionally, so a second call adds six duplicate rows.
     */
    public static void addDefaultQazas() {
        new Qaza("salaat", "subuh").save();
        new Qaza("salaat", "zuhr").save();
        new Qaza("salaat", "asr").save();
        new Qaza("salaat", "maghrib").save();
        new Qaza("salaat", "isha").save();
        new Qaza("salaat", "witr").save();
    }
    public static void setQazaGoalByName(String name, int count) {
        // Runs a single SQL update that adds count to both columns; e.g. Goal 10, Count 4 and
        // count 3 give 13 and 7.
        new Update(Qaza.class).set("Goal=Goal+?,Count=Count+?", count, count).where("name=?", name).execute();
    }
    public static void setQazaGoal(List<Qaza> qazas, int count){
        for (Qaza qaza : qazas) {
            qaza.setGoal(qaza.getGoal() + count);
            qaza.setCount(qaza.getCount() + count);
            qaza.save();
        }
    }
    public static void setAllQazasGoal(int count) {
        setQazaGoal(getQazas("salaat"), count);
    }
    public static void reset() {
        for (Qaza qaza : getQazas("salaat")) {
            qaza.setGoal(0);
            qaza.setCount(0);
            qaza.save();
        }
    }
}
