/*
 * Builds the navigation drawer rows from DrawerItem entries, giving each row a tinted icon, a
 * label and an optional new-feature badge. The row whose position equals
 * CalendarManager.drawerPosition is drawn as the selected one, with an electric blue icon and
 * label. Other rows get a gainsboro icon and a white smoke label. The three colors are resolved
 * once in the constructor and reused on every bind.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.item.DrawerItem;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;

import java.util.List;

public class DrawerArrayAdapter extends ArrayAdapter {

    private int mColorElectricBlue;
    private int mColorGainsboro;
    private int mColorWhiteSmoke;

    private List items;

    public DrawerArrayAdapter(Context context, List<DrawerItem> items) {
        super(context, 0, items);

        this.items = items;

        mColorElectricBlue = ContextCompat.getColor(context, R.color.electric_blue);
        mColorGainsboro = ContextCompat.getColor(context, R.color.gainsboro);
        mColorWhiteSmoke = ContextCompat.getColor(context, R.color.white_smoke);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);

        DrawerItem item = (DrawerItem) items.get(position);

        ImageView icon = convertView.findViewById(R.id.icon);
        // The drawable comes from the item's drawable resource id and is tinted with SRC_ATOP,
        // which recolors its opaque pixels to the chosen color.
        Drawable drawable = getContext().getResources().getDrawable(item.getIconValue());
        drawable.setColorFilter(position == CalendarManager.drawerPosition ? mColorElectricBlue : mColorGainsboro, PorterDuff.Mode.SRC_ATOP);

        // Only the holy-days icon is turned 150 degrees; rotation is reset to zero for every other
        // item because a recycled row may still carry the turn.
        if (item.getIconValue() == R.drawable.ic_drawer_holy_days)
            icon.setRotation(150f);
        else
            icon.setRotation(0f);

        icon.setImageDrawable(drawable);

        TextView labelTitle = convertView.findViewById(R.id.label);
        labelTitle.setText(item.getLabel());
        labelTitle.setTextColor(position == CalendarManager.drawerPosition ? mColorElectricBlue : mColorWhiteSmoke);

        TextView newFeature = convertView.findViewById(R.id.new_feature);

        // Badge visibility is set in both branches, so a recycled row never keeps a badge from
        // another item.
        if (item.getNewFeature())
            newFeature.setVisibility(View.VISIBLE);
        else
            newFeature.setVisibility(View.GONE);

        return convertView;
    }

}
