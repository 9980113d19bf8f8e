/*
 * Shows each Delailul Hayrat chapter as a ListView row with a title and its first page number.
 * Titles come from a string array read once in the constructor and matched to rows by position;
 * getView reuses recycled rows and inflates only when none is given.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DelailulHayratDay;

import java.util.List;

/** The chapter list of Delailul Hayrat; the label of row i is R.array.delailul_hayrat_chapters[i]. */
public class DelailulHayratChaptersAdapter extends ArrayAdapter<DelailulHayratDay> {

    private final Activity activity;
    private final String[] labels;

    public DelailulHayratChaptersAdapter(Activity activity, List<DelailulHayratDay> chapters) {
        super(activity, 0, chapters);
        this.activity = activity;
        this.labels = activity.getResources().getStringArray(R.array.delailul_hayrat_chapters);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.delailul_hayrat_chapter_list_item, parent, false);
        }
        DelailulHayratDay chapter = getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        TextView pageNo = convertView.findViewById(R.id.page_no);
        // With 40 labels, position 40 and later fall back to the chapter's own getChapter() text.
        title.setText(position < labels.length ? labels[position] : chapter.getChapter());
        // String.valueOf is required here, because setText(int) would treat the number as a
        // resource id.
        pageNo.setText(String.valueOf(chapter.getPageNo()));
        return convertView;
    }
}
