/*
 * Shows Quran page bookmarks, each row with the page number, the cüz and surah of that page from
 * QuranManager, the bookmark's date and a delete button. Deleting removes the bookmark through
 * QuranBookmarkManager, drops it from the shared list and redraws the list.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.QuranBookmark;
import com.dormeno.semerkandtakvimi.manager.QuranBookmarkManager;
import com.dormeno.semerkandtakvimi.manager.QuranManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class QuranBookmarksArrayAdapter extends ArrayAdapter {
    private List<QuranBookmark> items;
    /**
     * Formats dates as day.month.year in the default time zone; one instance is shared by every
     * row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    public QuranBookmarksArrayAdapter(Context context, List<QuranBookmark> items) {
        super(context, 0, items);
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // The cast needs the adapter's context to be an Activity, or it throws
            // ClassCastException; inflating against the parent without attaching keeps the row's
            // layout params.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.quran_bookmark_list_item, parent, false);
        }

        final QuranBookmark quranBookmark = items.get(position);

        TextView pageNo = convertView.findViewById(R.id.page_no);
        TextView info = convertView.findViewById(R.id.info);
        TextView date = convertView.findViewById(R.id.date);
        LinearLayout delete = convertView.findViewById(R.id.delete);

        int pageNoValue = quranBookmark.getPageNo();
        pageNo.setText("Sayfa: " + pageNoValue);
        info.setText("Cüz: " + QuranManager.getPage(pageNoValue).getJuz() + "  Sure: " + QuranManager.getSurahByPageNo(pageNoValue).getName());
        Calendar calendar = Calendar.getInstance();
        // The bookmark time is taken as epoch milliseconds.
        calendar.setTimeInMillis(quranBookmark.getDateTime());
        date.setText(dateFormat.format(calendar.getTime()));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal runs in order: from the manager, then from this list by the position
                // captured at bind time, then a redraw. items is the same list given to the
                // ArrayAdapter superclass, so removing from it also lowers getCount.
                QuranBookmarkManager.removeBookmark(quranBookmark.getPageNo());
                items.remove(position);
                QuranBookmarksArrayAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
