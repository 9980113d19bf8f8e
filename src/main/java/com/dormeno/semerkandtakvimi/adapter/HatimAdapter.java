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
    public int getChildrenCount(int i) {
        return hatimList.get(i).getCuzs().size();
    }

    @Override
    public Object getGroup(int i) {
        return hatimList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return hatimList.get(i).getCuzs().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_hatim, null);
        }

        TextView txtTitle = view.findViewById(R.id.title);
        TextView txtHatimAvailability = view.findViewById(R.id.hatim_availability);
        TextView txtPercent = view.findViewById(R.id.percent);
        CircleDisplay circleDisplay = view.findViewById(R.id.percent_display);
        AppCompatImageView indicator = view.findViewById(R.id.indicator);

        txtTitle.setText(hatimList.get(i).getNumber() + ". " + context.getResources().getString(R.string.hatim_list_item_title));

        circleDisplay.setDrawText(false);

        if (hatimList.get(i).getOwnedCuzCount() == 0) {
            circleDisplay.setColor(context.getResources().getColor(R.color.hatim_available));

            txtPercent.setText("");
            txtHatimAvailability.setText(context.getResources().getString(R.string.hatim_list_item_available));
            circleDisplay.showValue(30, 30, false);
        } else {
            circleDisplay.setColor(context.getResources().getColor(R.color.hatim_full));

            txtPercent.setText("%" + (hatimList.get(i).getOwnedCuzCount() * 100 / 30));
            txtHatimAvailability.setText(context.getResources().getString(R.string.hatim_list_item_full));
            circleDisplay.showValue(hatimList.get(i).getOwnedCuzCount(), 30, false);
        }

        if (b)
            indicator.setImageResource(R.drawable.ic_expand_more_black_24dp);
        else
            indicator.setImageResource(R.drawable.ic_chevron_right_black_24dp);

        return view;
    }

    @Override
    public View getChildView(int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_hatim_cuz, null);
        }

        View radio = view.findViewById(R.id.radio);
        TextView txtTitle = view.findViewById(R.id.title);
        TextView txtCuzAvailability = view.findViewById(R.id.cuz_availability);

        txtTitle.setText(hatimList.get(i).getCuzs().get(i1).getCuz() + ". " + context.getResources().getString(R.string.hatim_list_item_child_title));

        if (hatimList.get(i).getCuzs().get(i1).isSelected()) {
            radio.setBackgroundResource(R.drawable.radio_button_hatim_checked);
            txtCuzAvailability.setText(context.getResources().getString(R.string.hatim_list_item_child_full));
            txtCuzAvailability.setTextColor(context.getResources().getColor(R.color.hatim_full));
        } else if (hatimList.get(i).getCuzs().get(i1).isOwned()) {
            radio.setBackgroundResource(R.drawable.radio_button_hatim_disable);
            txtCuzAvailability.setText(context.getResources().getString(R.string.hatim_list_item_child_full));
            txtCuzAvailability.setTextColor(context.getResources().getColor(R.color.hatim_full));
        } else {
            txtCuzAvailability.setText(context.getResources().getString(R.string.hatim_list_item_child_available));
            txtCuzAvailability.setTextColor(context.getResources().getColor(R.color.hatim_available));
            radio.setBackgroundResource(R.drawable.radio_button_hatim_unchecked);
        }

        if (hatimList.get(i).getCuzs().get(i1).isSelected()) {
            radio.setBackgroundResource(R.drawable.radio_button_hatim_checked);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
