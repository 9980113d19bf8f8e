/*
 * Builds one day page of the calendar: the date, the current location name, the day's prayer times
 * and, only when the page is today, a countdown to the next prayer that updates every second.
 * pagePosition is 0-based and becomes 1-based when the day is fetched from CalendarManager. A
 * location popup lists every saved location after the first. Choosing one makes it current and
 * rewrites the order ids; the extra item opens LocationActivity to add a location. Parent
 * fragments are reached by casting: the direct parent must be a ParentFragment and its parent a
 * CalendarFragment, whose background drawable is reused here. The blur view and background image
 * start hidden and are exposed through getters, along with setAlphaOfLayout.
 */
package com.dormeno.semerkandtakvimi.ui.fragment.theme2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.calendar.CalendarObject;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.DayLocation;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.lib.blurview.BlurView;
import com.dormeno.semerkandtakvimi.lib.supportrenderscriptblur.SupportRenderScriptBlur;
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
import com.dormeno.semerkandtakvimi.utility.StringUtility;
import com.dormeno.semerkandtakvimi.utility.ViewUtility;
import com.dormeno.semerkandtakvimi.view.SalaatTimeView2;

import java.util.Calendar;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue;

import org.greenrobot.eventbus.EventBus;

public class FrontPageFragment extends Fragment {

    // INSTANCE
    public static FrontPageFragment newInstance(int pagePosition) {

        FrontPageFragment frontPageFragment = new FrontPageFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_POSITION", pagePosition);
        frontPageFragment.setArguments(bundle);

        return frontPageFragment;}


    private DayLocation dayLocation;
    private String TAG = FrontPageFragment.class.getSimpleName();
    private int pagePosition;


    private ViewGroup rootView;

    private ImageView imageBackground;
    private BlurView blurView;
    private ViewGroup rootContentView;

    private RelativeLayout relativeLayout;
    private View linearLayoutLocation;
    private ImageView buttonGoToBackPage;
    private ImageView buttonGoToToday;
    private TextView textViewDay;
    private TextView textViewMonthAndYear;
    private TextView textViewDayName;
    private TextView textViewRemainingTimeLabel;
    private TextView textViewRemainingTime;
    private TextView textViewLocation;

    /**
     * Indexed in step with the times array, so it needs at least as many entries as
     * getTimesAsString returns.
     */
    private String[] salaatNames;
    /**
     * Holds the absolute time of the next prayer in epoch milliseconds, taken from
     * getNextSalaatTime. It is not a duration. The ticker compares it against the current clock.
     */
    private long remainingTimeInMillis;
    /**
     * Created on the thread that builds the fragment, so the countdown runnable runs on that
     * thread's looper. Its callbacks are cleared in onDestroyView.
     */
    private final Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, pagePosition stays 0, which means the first day.
        if(getArguments() != null)
            pagePosition = getArguments().getInt("PAGE_POSITION", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        LogUtility.i("pagePosition: " + pagePosition);

        dayLocation = CalendarManager.getDayLocation(pagePosition + 1);

        LogUtility.i(TAG, "Year: " + dayLocation.getYear() + " " + "DayOfYear: " + dayLocation.getDayOfYear());

        // Can be null. In that case the time views keep their layout defaults, and neither the
        // countdown nor hideRemainingTime runs.
        SalaatTime salaatTime = DataProvider.getSalaatTime(dayLocation.getYear(), dayLocation.getDayOfYear());
        final CalendarObject calendarObject = new CalendarObject(dayLocation.getYear(), dayLocation.getDayOfYear());

        rootView = (ViewGroup) inflater.inflate(R.layout.front_page_2, container, false);
        rootView.setTag(0);

        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_root);
        textViewDay = (TextView) rootView.findViewById(R.id.text_day);
        textViewMonthAndYear = (TextView) rootView.findViewById(R.id.text_month_and_year);
        textViewDayName = (TextView) rootView.findViewById(R.id.text_day_name);
        textViewRemainingTimeLabel = (TextView) rootView.findViewById(R.id.text_remaining_time_label);
        textViewRemainingTime = (TextView) rootView.findViewById(R.id.text_remaining_time);
        textViewLocation = (TextView) rootView.findViewById(R.id.text_location);
        linearLayoutLocation = rootView.findViewById(R.id.linear_layout_location);
        buttonGoToBackPage = (ImageView) rootView.findViewById(R.id.image_down);
        buttonGoToToday = (ImageView) rootView.findViewById(R.id.image_goto_today);

        textViewDay.setText(StringUtility.addZeroIfRequired(calendarObject.getDayOfMonth()));
        textViewMonthAndYear.setText(calendarObject.getMonthName() + " " + calendarObject.getYear());
        textViewDayName.setText(calendarObject.getDayName());
        textViewLocation.setText(LocationManager.getCurrentLocationName().toUpperCase());

        salaatNames = getResources().getStringArray(R.array.salaat_time_names);


        // Assumes the direct parent fragment is a ParentFragment; any other parent fails the cast
        // on click.
        buttonGoToBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ((ParentFragment)getParentFragment()).gotoBackPage();
            }
        });

        textViewDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogManager.showDatePickerDialog(getActivity());
            }
        });

        buttonGoToToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                CalendarManager.goToToday();
            }
        });


        linearLayoutLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view)
            {

                // As in CalendarFragment, the menu is shown through MenuPopupHelper with the theme
                // wrapper so that its icons appear.
                Context wrapper = new ContextThemeWrapper(getContext(), R.style.AppTheme_theme2);

                PopupMenu popup = new PopupMenu(getContext(), view);
                MenuPopupHelper menuHelper = new MenuPopupHelper(wrapper, (MenuBuilder) popup.getMenu(), view);
                menuHelper.setForceShowIcon(true);

                List<Location> locations = LocationManager.getLocations();
                int locationCount = locations.size();
                Location location;

                // Starts at index 1 because index 0 is the current location, which gets order id 0
                // when selected below. Each item uses the location id as its item id and the
                // location's orderId as its order. The click handler later uses that order as a
                // list index, so each orderId must equal the location's index in this list.
                for (int i = 1; i < locationCount; i++)
                {
                    location = locations.get(i);
                    LogUtility.i(TAG, location.getLocationId(), location.getOrderId(), location.getName());
                    popup.getMenu().add(Menu.NONE, location.getLocationId(),
                                        location.getOrderId(), location.getName()).setIcon(MaterialIconUtility.getIcon(IconValue.MAP_MARKER, Color.WHITE));
                }

                // The add item is offered only while fewer than five locations exist. It goes in
                // group 1 with id and order 5.
                if(locationCount < 5)
                    popup.getMenu().add(1, 5, 5, R.string.add_location).setIcon(MaterialIconUtility.getIcon(IconValue.MAP_MARKER_PLUS, Color.WHITE));

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(final MenuItem item)
                    {
                        if(getActivity() == null || !isAdded())
                            return false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())
                            return false;

                        if (item.getGroupId() == 1) { // "add location" (a location id may be 5)

                            // Without a connection, an alert is shown and LocationActivity is not
                            // opened.
                            if(!NetworkUtility.isConnectionAvailable(getContext()))
                            {
                                DialogManager.showAttentionAlert(getActivity(), getString(R.string.check_internet_connection));
                                return false;
                            }

                            Intent intent = new Intent(getContext(), LocationActivity.class);
                            intent.putExtra("hasClick", true);
                            startActivity(intent);


                            return false;
                        }
                        else
                        {
                            // Makes the chosen location current and then has NotificationManager
                            // send a notification.
                            LocationManager.setCurrentLocationId(item.getItemId());
                            NotificationManager.sendNotification(getContext());

                            LogUtility.i(TAG, "item order", item.getOrder());

                            // Uses the order as an index into the list captured when the popup
                            // opened. For example, an item with order 2 picks locations.get(2).
                            Location selectedLocation = locations.get(item.getOrder());
                            Location firstLocation = locations.get(0);

                            // Renumbers the order ids: the chosen location gets 0, the former
                            // first gets 1, and the rest get 2 upward in their current list order.
                            // For example, with [A0, B1, C2, D3], choosing C gives C0, A1, then B2
                            // and D3 once C and A are removed from the list.
                            if (selectedLocation != null) {
                                selectedLocation.setOrderId(0);
                                selectedLocation.save();
                            }
                            if (firstLocation != null) {
                                firstLocation.setOrderId(1);
                                firstLocation.save();
                            }

                            if (selectedLocation != null)
                                locations.remove(selectedLocation);
                            if (firstLocation != null)
                                locations.remove(firstLocation);

                            int count = locations.size();

                            for (int i = 0; i < count; i++) {
                                Location location = locations.get(i);
                                location.setOrderId(i + 2);
                                location.save();
                            }

                            ((BaseActivity) getActivity()).showCalendar();
                        }

                        return true;
                    }
                });


                menuHelper.show();
            }
        });

        // Fills each time slot i in the layout with its name and time. The 12- or 24-hour format
        // follows the preference.
        if(salaatTime != null)
        {
            String[] salaatTimes = salaatTime.getTimesAsString(PreferenceManager.is12Hour());
            int salaatTimeCount = salaatTimes.length;
            for (int i = 0; i < salaatTimeCount; i++) {

                SalaatTimeView2 salaatTimeView = getSalaatTimeView(i);
                salaatTimeView.setName(salaatNames[i]);
                salaatTimeView.setTimeText(salaatTimes[i]);
                LogUtility.i(TAG, "salaatTime", salaatTimes[i]);
            }
            // Only today's page shows the countdown. Past and future pages show the go-to-today
            // button instead.
            if(CalendarUtility.isDateToday(dayLocation))
            {
                showRemainingTime();
            }
            else
            {
                hideRemainingTime();
            }

        }


        // The window's decor background becomes the blur's frame-clear drawable.
        View decorView = getActivity().getWindow().getDecorView();
        Drawable windowBackground = decorView.getBackground();

        // Create and initialize BlurView:
        blurView = (BlurView) rootView.findViewById(R.id.blurView);
        // Blurs the content of this page's root view. The blur starts hidden, and the blur matrix
        // is not treated as fixed.
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new SupportRenderScriptBlur(getContext()))
                .setHasFixedTransformationMatrix(false)
                .setVisibility(View.GONE);

        rootContentView = (ViewGroup)rootView.findViewById(R.id.relative_layout_root_content);
        imageBackground = (ImageView) rootView.findViewById(R.id.image_background);
        // Reuses the drawable already loaded by the grandparent CalendarFragment, so that fragment
        // must be the grandparent. The image starts hidden.
        imageBackground.setImageDrawable(((CalendarFragment)getParentFragment().getParentFragment()).getImageBackgroundDrawable());
        imageBackground.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A null token removes every pending callback on this handler. This stops the
        // once-per-second countdown from running against views that have been destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * update() runs first so that remainingTimeInMillis and the highlight are set before the first
     * tick. After that, the runnable posts itself again every 1000 ms.
     */
    public void showRemainingTime()
    {
        if(buttonGoToToday != null)
            buttonGoToToday.setVisibility(View.INVISIBLE);

        update();

        // Every 1000 ms
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The text for this tick is computed before the elapsed check. So the tick on
                // which a prayer time passes still shows text for the old target, and the new
                // target is shown from the next tick.
                String text = CalendarUtility.getRemainingTime(remainingTimeInMillis).getStringFormat(true);

                // Once the clock reaches the target, update() moves the target and the highlight
                // to the next prayer.
                if(remainingTimeInMillis <= Calendar.getInstance().getTimeInMillis())
                    update();

                textViewRemainingTime.setText(text);
                handler.postDelayed(this, 1000);
            }
        };

        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }
    /**
     * Only called from onCreateView after the views are bound, so the buttons and labels are not
     * null here.
     */
    private void hideRemainingTime()
    {
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        buttonGoToToday.setVisibility(View.VISIBLE);

        // For future days the go-to-today button is mirrored horizontally.
        if(CalendarUtility.isDateFuture(dayLocation))
            buttonGoToToday.setRotationY(180);

        textViewRemainingTime.setVisibility(View.INVISIBLE);
        textViewRemainingTimeLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves the highlight between time views. In "next" mode the current slot is cleared and the
     * next slot is marked. Otherwise the previous slot is cleared and the current slot is marked.
     * Either lookup may yield null and is then skipped.
     */
    public void update()
    {
        LogUtility.i(TAG, "isNextSalaatTimeHighlighted", PreferenceManager.isNextSalaatTimeHighlighted());

        remainingTimeInMillis = CalendarUtility.getNextSalaatTime().getTimeInMillis();

        SalaatTimeView2 lastSelectedSalaatTimeView;
        SalaatTimeView2 selectedSalaatTimeView;

        if(PreferenceManager.isNextSalaatTimeHighlighted())
        {
            // show next salaat time as selected
            lastSelectedSalaatTimeView = getSalaatTimeView(CalendarUtility.getCurrentSalaatTimeId());
            selectedSalaatTimeView = getSalaatTimeView(CalendarUtility.getNextSalaatTimeId());
        }
        else
        {
            lastSelectedSalaatTimeView = getSalaatTimeView(CalendarUtility.getPreviousSalaatTimeId());
            selectedSalaatTimeView = getSalaatTimeView(CalendarUtility.getCurrentSalaatTimeId());
        }


        if(lastSelectedSalaatTimeView != null)
        {
            lastSelectedSalaatTimeView.setBackgroundResource(0);
            lastSelectedSalaatTimeView.setTextColor(Color.WHITE);
        }
        if(selectedSalaatTimeView != null)
        {
            selectedSalaatTimeView.setBackgroundResource(R.drawable.marker);
            selectedSalaatTimeView.setTextColor(Color.BLACK);
        }

        // The label is the next prayer's name followed by a fixed suffix.
        textViewRemainingTimeLabel.setText(CalendarUtility.getNextSalaatTimeName() + " VAKT\u0130NE");
    }

    /**
     * Looks up the view by the resource name built from the index. For example, position 3 looks
     * for "salaat_time_3".
     */
    private SalaatTimeView2 getSalaatTimeView(int position)
    {
        String id = "salaat_time_" + position;
        return (SalaatTimeView2)rootView.findViewById(ViewUtility.getViewResourceId(id));
    }

    /**
     * Only the content container fades. The background image and the blur view are outside it and
     * keep their alpha.
     */
    public void setAlphaOfLayout(float alpha)
    {
        rootContentView.setAlpha(alpha);
    }

    public BlurView getBlurView()
    {
        return this.blurView;
    }

    public ImageView getImageBackground()
    {
        return this.imageBackground;
    }
}
