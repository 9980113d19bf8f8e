/*
 * Serializable holder for one background category: a key name, a display name and the names of its
 * images.
 */
package com.dormeno.semerkandtakvimi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A category of calendar backgrounds (/assets/backgrounds/metadata.json): its images' names. */
public class BackgroundCategory implements Serializable {

    private String name;
    private String displayName;
    /**
     * Final and created empty, so never null; getItems hands out this list itself, and callers
     * fill it in place.
     */
    private final List<String> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getItems() {
        return items;
    }
}
