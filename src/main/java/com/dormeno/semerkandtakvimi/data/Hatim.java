/*
 * Holds one hatim's data and the list of its HatimCuz entries. ownedCuzCount is a separate number
 * and is not computed from cuzs, so setting one never updates the other.
 */
package com.dormeno.semerkandtakvimi.data;

import java.util.ArrayList;
import java.util.List;

/** A shared hatim: thirty cüz that readers take. */
public class Hatim {

    private String id;
    private String phone;
    private String description;
    private int dayCount;
    private int number;
    private boolean complete;
    private String createdAt;
    private int ownedCuzCount;
    /**
     * Starts as an empty list, so getCuzs gives a list rather than null until setCuzs replaces it.
     * setCuzs keeps the given list itself, not a copy.
     */
    private List<HatimCuz> cuzs = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getOwnedCuzCount() {
        return ownedCuzCount;
    }

    public void setOwnedCuzCount(int ownedCuzCount) {
        this.ownedCuzCount = ownedCuzCount;
    }

    public List<HatimCuz> getCuzs() {
        return cuzs;
    }

    public void setCuzs(List<HatimCuz> cuzs) {
        this.cuzs = cuzs;
    }
}
