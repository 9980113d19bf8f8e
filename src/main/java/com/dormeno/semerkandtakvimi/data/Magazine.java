/*
 * ActiveAndroid model for one magazine issue. It can look up its type name and check whether an
 * issue with the same Id is already stored.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/** An issue of a magazine (from the app's magazine era; MagazineManager keeps them). */
@Table(name = "Magazine", id = "_id")
public class Magazine extends Model {

    /**
     * ActiveAndroid's default id column is named "Id", which this field takes, so the table's row
     * id lives in "_id".
     */
    @Column(name = "Id")
    public int Id;
    @Column(name = "magazineTypeId")
    public int magazineTypeId;
    @Column(name = "no")
    public int no;
    @Column(name = "month")
    public int month;
    @Column(name = "year")
    public int year;
    @Column(name = "coverImage")
    public String coverImage;
    @Column(name = "builderVersion")
    public int builderVersion;
    @Column(name = "isPurchased")
    public boolean isPurchased;
    @Column(name = "downloadedOn")
    public long downloadedOn;
    @Column(name = "fileName")
    public String fileName;

    public int getMagazineId() {
        return Id;
    }

    public int getBuilderVersion() {
        return builderVersion;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getMagazineTypeName() {
        // Runs one query per call and gives "" when no MagazineType row matches.
        MagazineType type = new Select().from(MagazineType.class).where("id=?", magazineTypeId).executeSingle();
        return type == null ? "" : type.name;
    }

    public boolean exists() {
        // Matches on the Id column, not this object's row id, so an unsaved instance can be
        // checked before it is saved.
        return new Select().from(Magazine.class).where("Id=?", Id).executeSingle() != null;
    }
}
