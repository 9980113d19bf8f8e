/*
 * Maps a District row and exposes it as a location: getLocationId returns Id, getName returns Name
 * for the inherited name sort, and getCityId returns the CityId column.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = "_id", name = "District")
public class District extends ComparableModel {

    @Column(name = "Id")
    public int Id;
    @Column(name = "CityId")
    public int CityId;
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

    public int getCityId() {
        return CityId;
    }

    @Override
    public String getName() {
        return Name;
    }
}
