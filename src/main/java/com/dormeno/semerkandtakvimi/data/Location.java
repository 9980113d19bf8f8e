/*
 * Maps a Location row and implements ILocation, so it can be sorted against other locations by
 * name. Every column is also marked @Expose, which makes Gson include it when Gson is built with
 * excludeFieldsWithoutExposeAnnotation. Type is the only public field, and DataProvider
 * concatenates it into SalaatTime queries and the availableyears request.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.text.Collator;
import java.util.Locale;

@Table(name = "Location")
public class Location extends Model implements ILocation {

	/**
	 * LocationId is the app's location number and differs from the Model row key that getId()
	 * returns; most DataProvider queries use getLocationId().
	 */
	@Column(name = "LocationId") @Expose
    private int LocationId;

    @Column(name = "ParentId") @Expose
	private int ParentId;

    @Column(name = "Name") @Expose
    private String Name;

    @Column(name = "DisplayName") @Expose
    private String DisplayName;

    @Column(name = "Parent") @Expose
    private String Parent;

    @Column(name = "Type") @Expose
    public String Type;

    @Column(name="OrderId") @Expose
    private int OrderId;

    @Override
    public int getLocationId() {
        return LocationId;
    }

    public void setLocationId(int id) {
        LocationId = id;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    @Override
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getParent() {
        return Parent;
    }

    public void setParent(String parent) {
        Parent = parent;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    /**
     * Compares names with a default-locale Collator, so the order follows the language's rules
     * rather than character codes; o may be any ILocation, such as a City.
     */
    @Override
    public int compareTo(ILocation o) {
        return Collator.getInstance(Locale.getDefault()).compare(getName(), o.getName());
    }
}
