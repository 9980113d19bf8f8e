/*
 * Base for location rows that sorts them by name with a default-locale Collator in compareTo. Its
 * own getLocationId and getName return 0 and null, so subclasses override both to supply real
 * values.
 */
package com.dormeno.semerkandtakvimi.data;

import com.activeandroid.Model;

import java.text.Collator;
import java.util.Locale;

public class ComparableModel extends Model implements ILocation {

    @Override
    public int getLocationId() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int compareTo(ILocation o) {
        return Collator.getInstance(Locale.getDefault()).compare(getName(), o.getName());
    }
}
