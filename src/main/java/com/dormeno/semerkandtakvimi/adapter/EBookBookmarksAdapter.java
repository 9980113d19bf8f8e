/*
 * Lists e-book bookmarks as numbered rows; each title is the bookmark string plus a 1-based index,
 * and each row shows the stored integer location. The text color is a color resource id, and
 * callers can change it through setTextColor, which redraws the list.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;

import java.util.List;

public class EBookBookmarksAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> bookmarkList;
    /**
     * This holds a color resource id, not a resolved color value; getView resolves it on every
     * bind.
     */
    private int textColor = R.color.e_book_theme_light_text;

    public EBookBookmarksAdapter(Context context, List<Integer> bookmarkList) {
        this.context = context;
        this.bookmarkList = bookmarkList;
    }

    @Override
    public int getCount() {
        return bookmarkList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no recycled state
        // carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_e_book_bookmark, null);

        TextView txtTitle = convertView.findViewById(R.id.title);
        TextView txtLocation = convertView.findViewById(R.id.location);

        txtTitle.setTextColor(context.getResources().getColor(textColor));
        txtLocation.setTextColor(context.getResources().getColor(textColor));

        // Position 0 is shown as bookmark 1, position 1 as bookmark 2, and so on.
        txtTitle.setText(context.getResources().getString(R.string.ebook_bookmark) + " " + (position + 1));
        txtLocation.setText(String.valueOf(bookmarkList.get(position)));

        return convertView;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }
}
