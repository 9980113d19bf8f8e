/*
 * Lists saved Delailul Hayrat bookmarks, each row showing the page number and the day the bookmark
 * was saved in dd.MM.yyyy form, with a delete button. Deleting removes the bookmark through
 * DelailulHayratManager by page number, then drops it from the shown list and refreshes the list.
 * Rows reuse the Quran bookmark layout with its info field hidden.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DelailulHayratBookmark;
import com.dormeno.semerkandtakvimi.manager.DelailulHayratManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DelailulHayratBookmarksArrayAdapter extends ArrayAdapter {

    /**
     * One formatter is shared by all rows; it is built in the constructor and uses the device's
     * default locale.
     */
    private SimpleDateFormat dateFormat;

    private List<DelailulHayratBookmark> items;

    public DelailulHayratBookmarksArrayAdapter(Context context, List<DelailulHayratBookmark> items) {
        super(context, 0, items);

        dateFormat = new SimpleDateFormat("dd.MM.yyyy");

        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.quran_bookmark_list_item, parent, false);

        final DelailulHayratBookmark bookmark = items.get(position);

        TextView txtPageNo = convertView.findViewById(R.id.page_no);
        TextView txtInfo = convertView.findViewById(R.id.info);
        TextView txtDate = convertView.findViewById(R.id.date);
        LinearLayout btnDelete = convertView.findViewById(R.id.delete);

        txtPageNo.setText("Sayfa: " + bookmark.getPageNo());
        txtInfo.setVisibility(View.GONE);

        Calendar cal = Calendar.getInstance();
        // The bookmark stores its save time as epoch milliseconds, and Calendar turns that into a
        // Date for the formatter.
        cal.setTimeInMillis(bookmark.getDateTime());

        txtDate.setText(dateFormat.format(cal.getTime()));

        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The manager is updated first, keyed by page number, and only then the in-memory
                // list, so the row is removed only after the stored bookmark is.
                DelailulHayratManager.removeBookmark(bookmark.getPageNo());

                items.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

}
