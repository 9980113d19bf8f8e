/*
 * Drives an expandable list of hatim groups: each group is one Hatim, and its children are the
 * HatimCuz parts returned by getCuzs. A group row shows its number, an availability text and a
 * CircleDisplay ring. When no part is owned, the ring is drawn full in the available color;
 * otherwise it is filled by the owned count out of 30 and a percentage is shown. A child row shows
 * its part number and one of three states (selected, owned or available), each with its own radio
 * background and text color. Ids are positions, and hasStableIds reports false.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.custom.CircleDisplay;
import com.dormeno.semerkandtakvimi.data.Hatim;
import com.dormeno.semerkandtakvimi.data.HatimCuz;

import java.util.List;

public class HatimAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Hatim> hatimList;

    public HatimAdapter(Context context, List<Hatim> hatimList) {
        this.context = context;
        this.hatimList = hatimList;
    }

    @Override
    public int getGroupCount() {
        return hatimList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return hatimList.get(groupPosition).getCuzs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return hatimList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return hatimList.get(groupPosition).getCuzs().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions that shift when the list changes, so they are declared unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_hatim, null);
        }

        TextView txtTitle = convertView.findViewById(R.id.title);
        TextView txtHatimAvailability = convertView.findViewById(R.id.hatim_availability);
        TextView txtPercent = convertView.findViewById(R.id.percent);
        CircleDisplay circleDisplay = convertView.findViewById(R.id.percent_display);
        AppCompatImageView indicator = convertView.findViewById(R.id.indicator);

        // The title is the hatim number followed by a period and the localized title text, for
        // example 3 followed by the string.
        txtTitle.setText(hatimList.get(groupPosition).getNumber() + ". " + context.getResources().getString(R.string.hatim_list_item_title));

        circleDisplay.setDrawText(false);

        // Zero owned parts is the open case: showValue(30, 30) fills the ring completely in the
        // available color, and the percentage text is cleared.
        if (hatimList.get(groupPosition).getOwnedCuzCount() == 0) {
            circleDisplay.setColor(context.getResources().getColor(R.color.hatim_available));

            txtPercent.setText("");
            txtHatimAvailability.setText(context.getResources().getString(R.string.hatim_list_item_available));
            circleDisplay.showValue(30, 30, false);
        } else {
            circleDisplay.setColor(context.getResources().getColor(R.color.hatim_full));

            // This is an integer percentage of 30 parts and truncates: 15 owned gives 15 * 100 /
            // 30 = 50, and 7 owned gives 700 / 30 = 23.
            txtPercent.setText("%" + (hatimList.get(groupPosition).getOwnedCuzCount() * 100 / 30));
            txtHatimAvailability.setText(context.getResources().getString(R.string.hatim_list_item_full));
            // The ring shows the owned count against a maximum of 30, without animation.
            circleDisplay.showValue(hatimList.get(groupPosition).getOwnedCuzCount(), 30, false);
        }

        // The indicator follows the expansion state: a down arrow when the group is open and a
        // right chevron when it is closed.
        if (isExpanded)
            indicator.setImageResource(R.drawable.ic_expand_more_black_24dp);
        else
            indicator.setImageResource(R.drawable.ic_chevron_right_black_24dp);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_hatim_cuz, null);
        }

        View radio = convertView.findViewById(R.id.radio);
        TextView txtTitle = convertView.findViewById(R.id.title);
        TextView txtCuzAvailability = convertView.findViewById(R.id.cuz_availability);

        // The child title is the part's number taken from HatimCuz.getCuz, not the child position.
        txtTitle.setText(hatimList.get(groupPosition).getCuzs().get(childPosition).getCuz() + ". " + context.getResources().getString(R.string.hatim_list_item_child_title));

        // Selected is checked before owned, so a part that is both is shown as checked rather than
        // disabled; both of these states use the full text and color.
        if (hatimList.get(groupPosition).getCuzs().get(childPosition).isSelected()) {
            radio.setBackgroundResource(R.drawable.radio_button_hatim_checked);
            txtCuzAvailability.setText(context.getResources().getString(R.string.hatim_list_item_child_full));
            txtCuzAvailability.setTextColor(context.getResources().getColor(R.color.hatim_full));
        } else if (hatimList.get(groupPosition).getCuzs().get(childPosition).isOwned()) {
            radio.setBackgroundResource(R.drawable.radio_button_hatim_disable);
            txtCuzAvailability.setText(context.getResources().getString(R.string.hatim_list_item_child_full));
            txtCuzAvailability.setTextColor(context.getResources().getColor(R.color.hatim_full));
        } else {
            // Only a part that is neither selected nor owned is shown as available, with an
            // unchecked radio.
            txtCuzAvailability.setText(context.getResources().getString(R.string.hatim_list_item_child_available));
            txtCuzAvailability.setTextColor(context.getResources().getColor(R.color.hatim_available));
            radio.setBackgroundResource(R.drawable.radio_button_hatim_unchecked);
        }

        if (hatimList.get(groupPosition).getCuzs().get(childPosition).isSelected()) {
            radio.setBackgroundResource(R.drawable.radio_button_hatim_checked);
        }

        return convertView;
    }

    /**
     * Every child reports itself selectable, owned parts included, so click handling receives taps
     * on parts in any state.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
