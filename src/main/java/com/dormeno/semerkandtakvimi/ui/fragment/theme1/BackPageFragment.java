/*
 * Shows the back side of one calendar day: newInstance stores the page position in the arguments,
 * onCreate reads it back, and onCreateView maps it to a DayLocation and loads that day's Text. The
 * names line is always filled. The back text goes into a plain TextView in portrait, while in
 * landscape that view is hidden and a ColumnLayout lays the same text out in columns. The share
 * button sends the back text followed by the app name through the sharing popup.
 */
package com.dormeno.semerkandtakvimi.ui.fragment.theme1;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.DayLocation;
import com.dormeno.semerkandtakvimi.data.Text;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.ScreenUtility;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;
import com.dormeno.semerkandtakvimi.view.ColumnLayout;

public class BackPageFragment extends Fragment {
    /**
     * Only the landscape logging calls use this tag.
     */
    private static String TAG = "BackPageFragment";
    private int pagePosition;
    private View rootView;
    private Text textObject;
    private DayLocation dayLocation;
    private RelativeLayout relativeLayout;
    private LinearLayout buttonShareMenu;
    private TextView textViewNames;
    private TextView textViewBackText;

    public BackPageFragment() {

    }

    /**
     * The position travels in the "PAGE_POSITION" argument so it survives fragment re-creation;
     * onCreate reads the same key.
     */
    public static BackPageFragment newInstance(int position) {
        BackPageFragment fragment = new BackPageFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, pagePosition keeps its default of 0.
        if (getArguments() != null) {
            pagePosition = getArguments().getInt("PAGE_POSITION", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogUtility.i("pagePosition: " + pagePosition);
        // Page positions start at 0 but the day lookup is given position + 1, so position 0 asks
        // for day 1.
        dayLocation = CalendarManager.getDayLocation(pagePosition + 1);
        textObject = DataProvider.getText(dayLocation.getYear(), dayLocation.getDayOfYear());

        rootView = inflater.inflate(R.layout.back_page, container, false);
        textViewBackText = rootView.findViewById(R.id.tvBackText);
        textViewNames = rootView.findViewById(R.id.tvNames);
        buttonShareMenu = rootView.findViewById(R.id.imageview_share_menu);
        relativeLayout = rootView.findViewById(R.id.relativeLayout);

        textViewNames.setText(getString(R.string.girl) + ": " + textObject.getGirlName() + "  " + getString(R.string.boy) + ": " + textObject.getBoyName());
        int orientation = getActivity().getResources().getConfiguration().orientation;

        // Only portrait and landscape are handled; any other orientation value leaves the back
        // text unset.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            textViewBackText.setText(textObject.getBackPageText());
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // INVISIBLE rather than GONE keeps the TextView's space in the layout while the
            // columns draw the text.
            textViewBackText.setVisibility(View.INVISIBLE);
            float density = ScreenUtility.getDensity();
            float screenWidth = ScreenUtility.getScreenWidth();
            ColumnLayout columnLayout = rootView.findViewById(R.id.column_layout);

            LogUtility.i(TAG, "density", density);
            LogUtility.i(TAG, "screenWidth", screenWidth);

            // Each column is the screen width divided by 2.4 and truncated, so a 1920 px wide
            // screen gives 800 px columns.
            columnLayout.setColumnWidth((int) (screenWidth / 2.4));
            columnLayout.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            // Size and spacing scale with density; at density 2.0 the text size is 27 and the
            // spacing 60.
            columnLayout.setTextSize(13.5f * density);
            columnLayout.setSpacing((int) (30 * density));
            columnLayout.setText(textObject.getBackPageText());
        }

        buttonShareMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read from textObject when the button is clicked, not when the
                // listener is set.
                String text = textObject.getBackPageText() + "\n\n" + App.getName();
                SharingUtility.showSharingPopupMenu(getActivity(), view, relativeLayout, text);
            }
        });

        return rootView;
    }



}
