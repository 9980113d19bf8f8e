/*
 * Maps a City row through ActiveAndroid and exposes it as a location: getLocationId returns the Id
 * column and getName the Name column, which the inherited compareTo sorts by. getCountryId exposes
 * the CountryId column.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = "_id", name = "City")
public class City extends ComparableModel {

    @Column(name = "Id")
    public int Id;
    @Column(name = "CountryId")
    public int CountryId;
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

    public int getCountryId() {
        return CountryId;
    }

    @Override
    public String getName() {
        return Name;
    }
}
