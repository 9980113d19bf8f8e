/*
 * Shows one row per archive year, labelled with the year and a cloud icon whose shape depends on
 * whether ArchiveManager already holds that year's archive. Tapping a row's download button does
 * one of three things: it warns that the archive exists, it warns about a missing connection, or
 * it asks ArchiveManager to add the archive. The adapter's context must be an Activity, because
 * rows are inflated through that Activity's layout inflater.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.manager.ArchiveManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.MaterialIconUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;

import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class ArchiveArrayAdapter extends ArrayAdapter {

    /**
     * This is the same list handed to the superclass; its elements are Integer years, unboxed in
     * getView.
     */
    private List items;

    public ArchiveArrayAdapter(Context context, List<Integer> items) {
        super(context, 0, items);
        this.items = items;

        LogUtility.i("items", items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are, so every view below is rewritten on each bind and
        // no value from a previous year remains.
        if (convertView == null)
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.archive_list_item, parent, false);

        final int year = (Integer) items.get(position);

        TextView textViewYear = convertView.findViewById(R.id.textview_year);
        LinearLayout btnDownload = convertView.findViewById(R.id.btn_download);
        MaterialIconView iconViewDownload = convertView.findViewById(R.id.icon_view_download);

        textViewYear.setText(year + " Arşivi");

        // This is read once per bind and captured by the click listener, so a tap acts on the
        // archive state at the time the row was drawn, not at the time of the tap.
        final boolean hasArchive = ArchiveManager.hasArchive(year);

        // Both states use the same color; only the icon changes, a checked cloud when the archive
        // is present and a download cloud otherwise.
        if (hasArchive)
            iconViewDownload.setImageDrawable(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CLOUD_CHECK, ContextCompat.getColor(getContext(), R.color.dark_turquoise_green)));
        else
            iconViewDownload.setImageDrawable(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CLOUD_DOWNLOAD, ContextCompat.getColor(getContext(), R.color.dark_turquoise_green)));


        btnDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LogUtility.i("year", year);

                if (hasArchive) {
                    DialogManager.showAttentionAlert(getContext(), year + " " + getContext().getString(R.string.archive_already_exist));
                } else {
                    // The connection check comes before ArchiveManager, so adding an archive is
                    // only requested while a network is available.
                    if (NetworkUtility.isConnectionAvailable(getContext())) {
                        ArchiveManager.addArchive(getContext(), year);
                    } else {
                        DialogManager.showAttentionAlert(getContext(), getContext().getString(R.string.check_internet_connection));
                    }
                }

            }
        });

        return convertView;
    }

}
