/*
 * Backs the location picker with Location rows and narrows them as the user types. It keeps two
 * private copies of the given list: shownLocations is the list the adapter displays, and
 * allLocations is the unfiltered source. The filter matches folded names or display names in
 * allLocations. publishResults then refills shownLocations and notifies the list.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.data.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Countries, cities or districts of the location picker; the search box filters them by name. */
public class LocationArrayAdapter extends ArrayAdapter<Location> {
    private static final Locale TR = new Locale("tr", "TR");

    private final List<Location> allLocations;
    private final List<Location> shownLocations;
    private Filter filter;

    public LocationArrayAdapter(Context context, List<Location> locations) {
        this(context, new ArrayList<Location>(locations), new ArrayList<Location>(locations));
    }

    private LocationArrayAdapter(Context context, List<Location> shown, List<Location> all) {
        // shown is ArrayAdapter's own backing list, so clearing and refilling it changes the rows
        // on screen. Both lists are new copies, so the caller's list is left alone.
        super(context, android.R.layout.simple_list_item_1, shown);
        this.shownLocations = shown;
        this.allLocations = all;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces the stock row text with the display name.
        view.setText(getItem(position).getDisplayName());
        return view;
    }

    /** Lower case without the Turkish dotted/dotless and accented letters, so "istanbul" finds "İSTANBUL". */
    static String fold(String text) {
        if (text == null) return "";
        // The Turkish locale lowercases "I" to "ı" and "İ" to "i", and the replaces then turn
        // "Çankırı" into "cankiri". The combining dot U+0307 is removed because other lowercasing
        // can leave it after an "i".
        return text.toLowerCase(TR).replace('ı', 'i').replace('ş', 's').replace('ğ', 'g')
                .replace('ü', 'u').replace('ö', 'o').replace('ç', 'c').replace("\u0307", "");
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // An empty or blank query matches every location, which restores the full
                    // list.
                    String query = fold(constraint == null ? "" : constraint.toString().trim());
                    List<Location> result = new ArrayList<Location>();
                    // The filter searches allLocations, not the shown rows, so widening the query
                    // brings back items an earlier, narrower query dropped.
                    for (Location location : allLocations) {
                        if (query.isEmpty() || fold(location.getName()).contains(query)
                                || fold(location.getDisplayName()).contains(query)) {
                            result.add(location);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shownLocations.clear();
                    shownLocations.addAll((List<Location>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
