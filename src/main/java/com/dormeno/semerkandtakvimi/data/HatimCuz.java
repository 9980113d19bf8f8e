/*
 * Maps a HatimCuz row through ActiveAndroid, with getters and setters over its fields. The fields
 * marked @Column are saved. hatim and isSelected are plain fields, so they live only on the object
 * and start at null and false whenever a row is loaded anew.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HatimCuz")
public class HatimCuz extends Model {

    @Column(name = "cuzId")
    public String cuzId;

    /**
     * setHatim does not change hatimId, which is the value actually stored for the row.
     */
    private Hatim hatim;

    @Column(name = "hatimId")
    public String hatimId;

    @Column(name = "hatimNumber")
    public int hatimNumber;

    @Column(name = "phone")
    public String phone;

    @Column(name = "cuz")
    public int cuz;

    @Column(name = "isOwned")
    public boolean isOwned;

    @Column(name = "isComplete")
    public boolean isComplete;

    @Column(name = "registerDate")
    public String registerDate;

    /**
     * This is not a column, so a selection is lost when the row is saved and read back.
     */
    private boolean isSelected;

    public String getCuzId() {
        return cuzId;
    }

    public void setCuzId(String cuzId) {
        this.cuzId = cuzId;
    }

    public Hatim getHatim() {
        return hatim;
    }

    public void setHatim(Hatim hatim) {
        this.hatim = hatim;
    }

    public String getHatimId() {
        return hatimId;
    }

    public void setHatimId(String hatimId) {
        this.hatimId = hatimId;
    }

    public int getHatimNumber() {
        return hatimNumber;
    }

    public void setHatimNumber(int hatimNumber) {
        this.hatimNumber = hatimNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCuz() {
        return cuz;
    }

    public void setCuz(int cuz) {
        this.cuz = cuz;
    }

    public boolean isOwned() {
        return isOwned;
    }

    public void setOwned(boolean owned) {
        isOwned = owned;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }
}
