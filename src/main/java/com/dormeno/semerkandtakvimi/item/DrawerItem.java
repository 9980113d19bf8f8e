/*
 * Mutable holder for a drawer entry's label, int icon value and new-feature flag, with a getter
 * and setter for each.
 */
package com.dormeno.semerkandtakvimi.item;

public class DrawerItem {

    private String label;
    private int iconValue;
    /**
     * Stays false when the two-argument constructor is used. Because it is a boxed Boolean, the
     * three-argument constructor or the setter can still store null.
     */
    private Boolean isNewFeature = false;

    public DrawerItem(String label, int iconValue) {
        this.label = label;
        this.iconValue = iconValue;
    }

    public DrawerItem(String label, int iconValue, Boolean isNewFeature) {
        this.label = label;
        this.iconValue = iconValue;
        this.isNewFeature = isNewFeature;
    }

    public String getLabel() {
        return label;
    }

    public int getIconValue() {
        return iconValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIconValue(int iconValue) {
        this.iconValue = iconValue;
    }

    public Boolean getNewFeature() {
        return isNewFeature;
    }

    public void setNewFeature(Boolean newFeature) {
        isNewFeature = newFeature;
    }
}
