/*
 * Maps a Country row and exposes it as a location, with getLocationId returning the Id column and
 * getName returning the Name column that the inherited compareTo sorts by.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = "_id", name = "Country")
public class Country extends ComparableModel {

    @Column(name = "Id")
    public int Id;
    @Column(name = "Name")
    public String Name;
    @Column(name = "DisplayName")
    public String DisplayName;
    @Column(name = "Deleted")
    public String Deleted;

    @Override
    public int getLocationId() {
        return Id;
    }

    @Override
    public String getName() {
        return Name;
    }
}
