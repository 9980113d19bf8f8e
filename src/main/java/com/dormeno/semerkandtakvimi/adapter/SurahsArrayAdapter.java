/*
 * Fills a list of surahs, each row showing the surah number, name and verse count, reusing the row
 * view passed in when there is one.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Surah;

import java.util.List;

public class SurahsArrayAdapter extends ArrayAdapter {
    private List<Surah> items;

    public SurahsArrayAdapter(Context context, List<Surah> items) {
        super(context, 0, items);
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // Needs an Activity context for its layout inflater; any other context fails the cast.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.surah_list_item, parent, false);
        }

        Surah surah = items.get(position);

        TextView tvSurahNo = convertView.findViewById(R.id.tvSurahNo);
        TextView tvSurahName = convertView.findViewById(R.id.tvSurahName);
        TextView tvVerseCount = convertView.findViewById(R.id.tvVerseCount);

        // String.valueOf is needed because setText with a bare int is taken as a string resource
        // id.
        tvSurahNo.setText(String.valueOf(surah.getSurahNo()));
        tvSurahName.setText(surah.getName());
        // A verse count of 7 shows as "7 ayet".
        tvVerseCount.setText(surah.getVerseCount() + " ayet");

        return convertView;
    }
}
