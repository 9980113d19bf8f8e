/*
 * Shows the front side of one calendar day: date, day name, daily text, Hijri and Rumi details,
 * prayer times, the current location and, for today only, a live countdown to the next prayer.
 * onCreateView maps the page position to a DayLocation, loads that day's Text, SalaatTime and
 * CalendarObject, fills the views and wires the menus, sharing, go-to-today, location switching
 * and drawer buttons. For today, showRemainingTime posts a self-repeating runnable on the shared
 * Handler, and it calls update whenever the target time passes. update moves the highlight between
 * prayer rows found by generated view names, and onDestroyView clears the handler so the countdown
 * stops with the view.
 */
package com.dormeno.semerkandtakvimi.ui.fragment.theme1;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.calendar.CalendarObject;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.DayLocation;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.data.Text;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.manager.NotificationManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.ui.activity.LocationActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.MaterialIconUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;
import com.dormeno.semerkandtakvimi.utility.ViewUtility;
import com.dormeno.semerkandtakvimi.view.SalaatTimeView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class FrontPageFragment extends Fragment {
    private String TAG = FrontPageFragment.class.getSimpleName();
    private View rootView;
    /**
     * Shared by the countdown runnable and emptied in onDestroyView; it is the only place the
     * once-a-second loop is stopped.
     */
    private final Handler handler = new Handler();
    private DayLocation dayLocation;
    private TextView textViewDay;
    private TextView textViewMonthAndYear;
    private TextView textViewDayName;
    private TextView textViewDetailInfo;
    private TextView textViewRemainingTimeLabel;
    private TextView textViewRemainingTime;
    private TextView textViewFrontText;
    private TextView textViewLocation;
    private LinearLayout buttonShareMenu;
    private LinearLayout buttonMenu;
    private LinearLayout buttonGotoToday;
    private ImageView buttonDrawerMenu;
    private Text textObject;
    private RelativeLayout relativeLayout;
    /**
     * Holds an absolute time in epoch milliseconds, not a duration: update sets it to the next
     * prayer time and the runnable compares it with the current time.
     */
    private long remainingTimeInMillis;
    private DatePickerDialog datePickerDialog;
    private int pagePosition;
    /**
     * Entry i names the prayer shown in the SalaatTimeView whose name ends in i.
     */
    private String[] salaatNames;

    public FrontPageFragment() {

    }

    public static FrontPageFragment newInstance(int position) {
        FrontPageFragment fragment = new FrontPageFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a missing position falls back to 0.
        pagePosition = getArguments().getInt("PAGE_POSITION", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogUtility.i("pagePosition: " + pagePosition);
        // Position 0 maps to day 1, matching the back page so both sides of a page show the same
        // day.
        dayLocation = CalendarManager.getDayLocation(pagePosition + 1);
        textObject = DataProvider.getText(dayLocation.getYear(), dayLocation.getDayOfYear());
        SalaatTime salaatTime = DataProvider.getSalaatTime(dayLocation.getYear(), dayLocation.getDayOfYear());
        CalendarObject calendarObject = new CalendarObject(dayLocation.getYear(), dayLocation.getDayOfYear());

        rootView = inflater.inflate(R.layout.front_page, container, false);
        relativeLayout = rootView.findViewById(R.id.relativeLayout);
        textViewDay = rootView.findViewById(R.id.tvDay);
        textViewMonthAndYear = rootView.findViewById(R.id.tvMonthAndYear);
        textViewDayName = rootView.findViewById(R.id.tvDayName);
        textViewDetailInfo = rootView.findViewById(R.id.tvDetailInfo);
        textViewRemainingTimeLabel = rootView.findViewById(R.id.tvRemainingTimeLabel);
        textViewRemainingTime = rootView.findViewById(R.id.tvRemainingTime);
        textViewFrontText = rootView.findViewById(R.id.tvFrontText);
        textViewLocation = rootView.findViewById(R.id.tvLocation);
        buttonMenu = rootView.findViewById(R.id.imageview_menu);
        buttonShareMenu = rootView.findViewById(R.id.imageview_share_menu);
        buttonGotoToday = rootView.findViewById(R.id.imageview_goto_today);
        buttonDrawerMenu = rootView.findViewById(R.id.imageview_drawer);

        // Appending "" turns the int day of the month into a string.
        textViewDay.setText(calendarObject.getDayOfMonth() + "");
        textViewMonthAndYear.setText(calendarObject.getMonthName() + " " + calendarObject.getYear());
        textViewDayName.setText(calendarObject.getDayName());
        textViewFrontText.setText(textObject.getFrontPageText());
        textViewLocation.setText(LocationManager.getCurrentLocationName().toUpperCase());
        salaatNames = getResources().getStringArray(R.array.salaat_time_names);

        // Tapping the day number opens the picker through DialogManager, not through this class's
        // own showDatePickerDialog, which the menu uses.
        textViewDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.showDatePickerDialog(getActivity());
            }
        });

        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(getContext(), view);
                popup.inflate(R.menu.menu);
                MenuItem settingsMenuItem = popup.getMenu().findItem(R.id.item_1);
                MenuItem remindersMenuItem = popup.getMenu().findItem(R.id.item_2);
                MenuItem shareAppMenuItem = popup.getMenu().findItem(R.id.item_4);

                settingsMenuItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.SETTINGS, Color.WHITE));
                remindersMenuItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.ALARM, Color.WHITE));
                shareAppMenuItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.SHARE_VARIANT, Color.WHITE));

                // MenuPopupHelper with setForceShowIcon is what makes the white icons appear; the
                // menu is shown by the helper, not by popup.show().
                MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popup.getMenu(), view);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu clicks can arrive after the fragment is detached or its activity
                        // destroyed; isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence
                        // the version check.
                        if (getActivity() == null || !isAdded())
                            return false;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                            if (getActivity().isDestroyed())
                                return false;

                        // Items are matched by their localized title rather than their id, so
                        // titles in the menu resource must equal these strings exactly.
                        if (item.getTitle().equals(getString(R.string.settings))) {
                            ((BaseActivity) getActivity()).showSettings();
                        }

                        if (item.getTitle().equals(getString(R.string.reminders))) {
                            ((BaseActivity) getActivity()).showReminders();
                        }

                        if (item.getTitle().equals(getString(R.string.go_to_date))) {
                            showDatePickerDialog();
                        }

                        if (item.getTitle().equals(getString(R.string.share_app))) {
                            SharingUtility.shareApp(getContext());
                        }

                        // Returns true even when no title matched.
                        return true;
                    }
                });
            }
        });

        buttonShareMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textObject.getFrontPageText() + "\n\n" + App.getName();
                SharingUtility.showSharingPopupMenu(getActivity(), view, relativeLayout, text);
            }
        });

        buttonGotoToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarManager.goToToday();
            }
        });

        textViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locations are listed from index 1 on; index 0 is left out, and after a choice
                // the reordering below gives the chosen location order 0.
                PopupMenu popup = new PopupMenu(getContext(), view);
                MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popup.getMenu(), view);
                menuHelper.setForceShowIcon(true);
                List<Location> locations = LocationManager.getLocations();
                int size = locations.size();

                for (int i = 1; i < size; i++) {
                    Location currentLocation = locations.get(i);
                    LogUtility.i(TAG, currentLocation.getLocationId(), currentLocation.getOrderId(), currentLocation.getName());
                    // The item id is the location id and the item order is the location's order
                    // id; the click handler later uses that order as an index into this same list.
                    popup.getMenu().add(Menu.NONE, currentLocation.getLocationId(), currentLocation.getOrderId(), currentLocation.getName()).setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.MAP_MARKER, Color.WHITE));
                }

                // The add entry appears only while there are fewer than five locations, and group
                // 1 marks it because its id 5 could equal a real location id.
                if (size < 5)
                    popup.getMenu().add(1, 5, 5, R.string.add_location).setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.MAP_MARKER_PLUS, Color.WHITE));

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (getActivity() == null || !isAdded())
                            return false;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                            if (getActivity().isDestroyed())
                                return false;

                        if (item.getGroupId() == 1) { // "add location" (a location id may be 5)
                            // Adding a location needs a network connection; both branches return
                            // false after showing the alert or starting LocationActivity.
                            if (!NetworkUtility.isConnectionAvailable(getActivity())) {
                                DialogManager.showAttentionAlert(getActivity(), getString(R.string.check_internet_connection));
                                return false;
                            }
                            Intent intent = new Intent(getActivity(), LocationActivity.class);
                            intent.putExtra("hasClick", true);
                            startActivity(intent);
                            return false;
                        }

                        // The chosen location becomes current, and a notification is sent right
                        // away through NotificationManager.
                        LocationManager.setCurrentLocationId(item.getItemId());
                        NotificationManager.sendNotification(getActivity());

                        LogUtility.i(TAG, "item order", item.getOrder());
                        // Relies on each location's order id equalling its index in the list,
                        // since the order read from the item is used as that index.
                        Location currentLocation = locations.get(item.getOrder());
                        if (currentLocation != null) {
                            // The chosen location takes order 0 and the former first location
                            // order 1; both are saved at once.
                            currentLocation.setOrderId(0);
                            currentLocation.save();
                        }

                        Location firstLocation = locations.get(0);
                        if (firstLocation != null) {
                            firstLocation.setOrderId(1);
                            firstLocation.save();
                        }

                        // After the chosen and first locations are removed, the rest are
                        // renumbered from 2 in list order. Example: with A, B, C, D at 0 to 3,
                        // choosing C gives C 0, A 1, B 2, D 3.
                        if (currentLocation != null)
                            locations.remove(currentLocation);
                        if (firstLocation != null)
                            locations.remove(firstLocation);


                        for (int i = 0, length = locations.size(); i < length; i++) {
                            Location location = locations.get(i);
                            location.setOrderId(i + 2);
                            location.save();
                        }

                        ((BaseActivity) getActivity()).showCalendar();
                        return true;
                    }
                });

                menuHelper.show();
            }
        });

        buttonDrawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).showDrawer();
            }
        });

        // The labels are fixed Turkish text; the fourth line reads like "3. Ay/15. Gün".
        textViewDetailInfo.setText(
                "Hicri: " + textObject.getHijriDate() + "\n" +
                        "Rumi: " + textObject.getRumiDate() + "\n" +
                        textObject.getKasimHizirDate() + "\n" +
                        calendarObject.getMonth() + ". Ay/" + calendarObject.getDayOfMonth() + ". Gün\n" +
                        "Yılın " + calendarObject.getDayOfYear() + ". Günü " + "\n" +
                        "Kalan " + calendarObject.getRemainingDayOfYear() + " Gün"
        );

        // With no SalaatTime for the day, the prayer rows keep their layout defaults, and neither
        // showRemainingTime nor hideRemainingTime runs.
        if (salaatTime != null) {
            String[] times = salaatTime.getTimesAsString(PreferenceManager.is12Hour());

            // Times, salaatNames and the views named "salaatTimeView" + i share the index i, so
            // the names array and the views must cover every entry of times.
            for (int i = 0, length = times.length; i < length; i++) {
                SalaatTimeView salaatTimeView = getSalaatTimeView(i);
                salaatTimeView.setName(salaatNames[i]);
                salaatTimeView.setTimeText(times[i]);
                LogUtility.i(TAG, "salaatTime", times[i]);
            }

            // The countdown runs only on today's page; other days get the go-to-today button
            // instead.
            if (CalendarUtility.isDateToday(dayLocation))
                showRemainingTime();
            else
                hideRemainingTime();

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing every pending callback stops the countdown loop, which would otherwise keep
        // reposting itself and writing into this destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides go-to-today, runs update once to set the target time and highlight, then starts a
     * runnable that repaints the countdown and reposts itself every 1000 ms.
     */
    public void showRemainingTime() {
        buttonGotoToday.setVisibility(View.INVISIBLE);
        update();

        final Runnable runnable = new Runnable() {
            public void run() {
                String time = CalendarUtility.getRemainingTime(remainingTimeInMillis).getStringFormat(true);

                // Once the target time is reached, update moves it to the following prayer. The
                // text set on this tick was computed from the old target, so the new countdown
                // shows from the next tick.
                if (remainingTimeInMillis <= Calendar.getInstance().getTimeInMillis())
                    update();

                textViewRemainingTime.setText(time);
                handler.postDelayed(this, 1000);
            }
        };

        handler.removeCallbacks(runnable);
        handler.post(runnable);

    }

    private void hideRemainingTime() {
        buttonGotoToday.setVisibility(View.VISIBLE);
        // On future pages the go-to-today button is mirrored; past pages keep the layout's
        // orientation.
        if (CalendarUtility.isDateFuture(dayLocation))
            buttonGotoToday.setRotationY(180f);
        textViewRemainingTime.setVisibility(View.INVISIBLE);
        textViewRemainingTimeLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks two rows according to the preference: when the next prayer is highlighted, current
     * loses the highlight and next gains it; otherwise previous loses it and current gains it. It
     * also sets the target time and the "<name> VAKTİNE" label.
     */
    public void update() {
        LogUtility.i(TAG, "isNextSalaatTimeHighlighted", PreferenceManager.isNextSalaatTimeHighlighted());
        SalaatTimeView lastSelectedSalaatTimeView;
        SalaatTimeView selectedSalaatTimeView;
        remainingTimeInMillis = CalendarUtility.getNextSalaatTime().getTimeInMillis();

        if (PreferenceManager.isNextSalaatTimeHighlighted()) {
            lastSelectedSalaatTimeView = getSalaatTimeView(CalendarUtility.getCurrentSalaatTimeId());
            selectedSalaatTimeView = getSalaatTimeView(CalendarUtility.getNextSalaatTimeId());
        } else {

            lastSelectedSalaatTimeView = getSalaatTimeView(CalendarUtility.getPreviousSalaatTimeId());
            selectedSalaatTimeView = getSalaatTimeView(CalendarUtility.getCurrentSalaatTimeId());
        }

        // Resource 0 removes the background the row may have had as the highlighted one.
        lastSelectedSalaatTimeView.setBackgroundResource(0);
        lastSelectedSalaatTimeView.setTextColor(Color.parseColor("#000000"));

        selectedSalaatTimeView.setBackgroundResource(R.drawable.salaat_time_view_bg);
        selectedSalaatTimeView.setTextColor(Color.parseColor("#ffffff"));

        textViewRemainingTimeLabel.setText(CalendarUtility.getNextSalaatTimeName() + " VAKTİNE");
    }

    private SalaatTimeView getSalaatTimeView(int id) {
        // Views are found by resource name, so id 2 looks up "salaatTimeView2"; the layout must
        // define one view for each prayer index.
        return rootView.findViewById(ViewUtility.getViewResourceId("salaatTimeView" + id));
    }

    private void showDatePickerDialog() {
        // The destroyed check runs only on API 17 and above, where isDestroyed exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            if (getActivity() != null && getActivity().isDestroyed())
                return;

        Calendar calendar = Calendar.getInstance();
        // The picker always opens at the current date, not at this page's date, with
        // DatePickerFragment as the listener.
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerFragment(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setOkText(getString(R.string.ok));
        datePickerDialog.setCancelText(getString(R.string.cancel));
        // Years outside the data's range cannot be chosen.
        datePickerDialog.setYearRange(DataProvider.getMinYear(), DataProvider.getMaxYear());
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "datePickerDialog");
    }

    /**
     * Receives the picked date. The month comes in the same base as the Calendar.MONTH value that
     * seeded the dialog and is passed on as is to build a day of year, which is mapped to a day
     * id. Picking the day already shown only dismisses the dialog; any other day moves the
     * calendar there.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
            int dayOfYear = CalendarUtility.getDayOfYear(year, monthOfYear, dayOfMonth);
            int dayId = CalendarManager.getDayLocation(year, dayOfYear);
            if (CalendarManager.getCurrentDayId() == dayId) {
                datePickerDialog.dismiss();
                return;
            }
            CalendarManager.goToDate(dayId);
        }
    }

}
