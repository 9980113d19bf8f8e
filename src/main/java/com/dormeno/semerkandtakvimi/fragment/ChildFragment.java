/*
 * Shows one calendar leaf, the front or the back side, for the day that CalendarManager returns
 * for parentPage + 1. Its content comes from the text and prayer-time records DataProvider returns
 * for that year and day of year. The front side shows date details and the day's prayer times,
 * plus menus for settings, jumping to a date, switching location and sharing. The back side shows
 * the back text, a name pair and its own share menu. When the front side shows today, a handler
 * ticks every second to refresh the countdown, and an EventBus subscription moves the prayer-time
 * highlight.
 */
package com.dormeno.semerkandtakvimi.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.activity.LocationActivity;
import com.dormeno.semerkandtakvimi.calendar.CalendarObject;
import com.dormeno.semerkandtakvimi.constant.CalendarStatus;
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
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.MaterialIconUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;
import com.dormeno.semerkandtakvimi.utility.ShareUtility;
import com.dormeno.semerkandtakvimi.view.CalendarBackTextView;
import com.dormeno.semerkandtakvimi.view.CalendarFrontTextView;
import com.dormeno.semerkandtakvimi.view.ColumnLayout;
import com.dormeno.semerkandtakvimi.view.SalaatTimeView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Instances are meant to be made through newInstance, so that page and parentPage arrive in the
 * arguments bundle that onCreate reads.
 */
public class ChildFragment extends Fragment {

    private static String TAG = LogUtility.makeLogTag(ChildFragment.class);
    private TextView tvDay;
    private TextView tvDayName;
    private TextView tvMonthAndYear;
    private TextView tvFrontText;
    private TextView tvLocation;
    private TextView tvDetailInfo;
    private TextView tvBackText;
    private TextView tvNames;
    private RelativeLayout relativeLayout;
    private LinearLayout menuButton;
    private LinearLayout shareMenuButton;
    private LinearLayout gotoTodayButton;
    private ImageView drawerMenuButton;
    private TextView tvRemainingTimeLabel;
    private TextView tvRemainingTime;
    /**
     * Display names of the prayer times, loaded only on the front side; index i names the time at
     * index i of getTimesAsString and also the view named salaatTimeView<i>.
     */
    private String[] salaatNames;

    /**
     * Layout inflated for whichever side is shown; getSalaatTimeView searches inside it, so it
     * must be set before the salaat loop or update runs.
     */
    private View rootView;

    /**
     * Values for page: 0 selects the front layout and 1 the back layout; onCreate falls back to 0
     * when the argument is absent.
     */
    public static final int FRONT_PAGE = 0;
    public static final int BACK_PAGE = 1;


    private Text textObject;

    /**
     * page picks the side; parentPage is the outer calendar position, which becomes a day by
     * adding one before calling CalendarManager.getDayLocation.
     */
    private int page;
    private int parentPage;

    /**
     * Created lazily on the first image share and reused by later shares.
     */
    private ProgressDialog progressDialog;

    /**
     * Created by the day-number click and reused by the menu's go-to-date entry when it is already
     * set.
     */
    private DatePickerDialog datePickerDialog;

    private DayLocation dayLocation;
    /**
     * Hidden views that exist only while a share-as-image request runs; the delayed runnable reads
     * their bitmap and then removes them from the layout.
     */
    private CalendarFrontTextView calendarFrontTextView;
    private CalendarBackTextView calendarBackTextView;

    private String appName;

    /**
     * A single handler shared by showRemainingTime and onDestroyView, so the latter can drop the
     * repeating countdown callback with removeCallbacksAndMessages(null).
     */
    private final Handler remainingTimeHandler = new Handler();

    /**
     * Stores the side and the position in the arguments bundle rather than in fields, so onCreate
     * can read them back even when the framework recreates the fragment from saved state.
     */
    public static ChildFragment newInstance(int page, int parentPage) {
        ChildFragment fragment = new ChildFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("parentPage", parentPage);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys default to 0, which means the front side of position 0.
        page = getArguments().getInt("page", 0);
        parentPage = getArguments().getInt("parentPage", 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtility.i("parentPage: " + parentPage);

        // Position p shows the day CalendarManager returns for p + 1, so position 0 asks for day
        // location 1.
        dayLocation = CalendarManager.getDayLocation(parentPage + 1);

        appName = getString(R.string.app_name);

        LogUtility.i(TAG, "Year: " + dayLocation.getYear() + " DayOfyear: " + dayLocation.getDayOfYear());

        // Both records are looked up by the same year and day of year, so a DayLocation of year Y
        // and day 60 yields the text and the prayer times of that one day.
        textObject = DataProvider.getText(dayLocation.getYear(), dayLocation.getDayOfYear());
        SalaatTime salaatTimeObject = DataProvider.getSalaatTime(dayLocation.getYear(), dayLocation.getDayOfYear());

        CalendarObject calendarObject = new CalendarObject(dayLocation.getYear(), dayLocation.getDayOfYear());

        // Front side: it binds the date and location views, wires four buttons and the location
        // label, fills the prayer-time rows, and starts or hides the countdown.
        if (page == FRONT_PAGE) {

            rootView = inflater.inflate(R.layout.front_page, container, false);

            // Init Views
            relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
            tvDay = (TextView) rootView.findViewById(R.id.tvDay);
            tvMonthAndYear = (TextView) rootView.findViewById(R.id.tvMonthAndYear);
            tvDayName = (TextView) rootView.findViewById(R.id.tvDayName);
            tvDetailInfo = (TextView) rootView.findViewById(R.id.tvDetailInfo);
            tvRemainingTimeLabel = (TextView) rootView.findViewById(R.id.tvRemainingTimeLabel);
            tvRemainingTime = (TextView) rootView.findViewById(R.id.tvRemainingTime);
            tvFrontText = (TextView) rootView.findViewById(R.id.tvFrontText);
            tvLocation = (TextView) rootView.findViewById(R.id.tvLocation);
            menuButton = (LinearLayout) rootView.findViewById(R.id.imageview_menu);
            shareMenuButton = (LinearLayout) rootView.findViewById(R.id.imageview_share_menu);
            gotoTodayButton = (LinearLayout) rootView.findViewById(R.id.imageview_goto_today);
            drawerMenuButton = (ImageView) rootView.findViewById(R.id.imageview_drawer);

            // Adding an empty string turns the int day into text; an int passed straight to
            // setText would be read as a resource id.
            tvDay.setText(calendarObject.getDayOfMonth() + "");
            tvMonthAndYear.setText(calendarObject.getMonthName() + " " + calendarObject.getYear());
            tvDayName.setText(calendarObject.getDayName());
            tvFrontText.setText(textObject.getFrontPageText());
            tvLocation.setText(LocationManager.getCurrentLocationName());
            salaatNames = getResources().getStringArray(R.array.salaat_time_names);

            // Opens the date picker preset to the device's current date, not to the shown day, and
            // limits the years offered to the range DataProvider has data for.
            tvDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    datePickerDialog = DatePickerDialog.newInstance(new DatePickerFragment(),
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );

                    datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialog");
                    datePickerDialog.setYearRange(DataProvider.getMinYear(), DataProvider.getMaxYear());
                }
            });

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popup = new PopupMenu(getContext(), v);
                    popup.inflate(R.menu.menu);

                    MenuItem menuItem1 = popup.getMenu().findItem(R.id.item_1);
                    MenuItem menuItem3 = popup.getMenu().findItem(R.id.item_3);

                    // Icons are set in code, and MenuPopupHelper with setForceShowIcon is used,
                    // because a plain PopupMenu does not draw item icons by default.
                    menuItem1.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.SETTINGS, Color.WHITE));
                    menuItem3.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.SHARE_VARIANT, Color.WHITE));


                    MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popup.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();

                    // Items are matched by comparing their titles with string resources, so the
                    // titles in R.menu.menu must equal those strings exactly; an item that matches
                    // none is still reported as handled.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            if (item.getTitle().equals(getString(R.string.settings))) {
                                ((BaseActivity) getActivity()).showSettings();
                                // After the activity is asked to show settings, the calendar is
                                // marked as no longer showing.
                                CalendarManager.setIsCalendarShowing(false);
                            }

                            if (item.getTitle().equals(getString(R.string.go_to_date))) {

                                Calendar now = Calendar.getInstance();
                                // Reuses the picker from an earlier day-number click if one
                                // exists, so it keeps that instance's date and year range.
                                if (datePickerDialog == null) {
                                    datePickerDialog = DatePickerDialog.newInstance(new DatePickerFragment(),
                                            now.get(Calendar.YEAR),
                                            now.get(Calendar.MONTH),
                                            now.get(Calendar.DAY_OF_MONTH)
                                    );
                                }

                                datePickerDialog.show(getActivity().getFragmentManager(), "datePickerDialog");
                            }

                            if (item.getTitle().equals(getString(R.string.share_app))) {
                                ShareUtility.shareApp(getContext());
                            }

                            return true;
                        }
                    });
                }
            });

            // Front share menu: it offers copying the text, sharing it as text, and sharing it
            // rendered as an image, with an icon for each item.
            shareMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popup = new PopupMenu(getContext(), v);
                    popup.inflate(R.menu.share_menu);

                    MenuItem menuItem1 = popup.getMenu().findItem(R.id.item_1);
                    MenuItem menuItem2 = popup.getMenu().findItem(R.id.item_2);
                    MenuItem menuItem3 = popup.getMenu().findItem(R.id.item_3);

                    menuItem1.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CONTENT_COPY, Color.WHITE));
                    menuItem2.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.SHARE_VARIANT, Color.WHITE));
                    menuItem3.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.IMAGE_FILTER_FRAMES, Color.WHITE));


                    MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popup.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {


                            if (item.getTitle().equals(getString(R.string.share_text))) {
                                // Shares the front text with the app name appended after a blank
                                // line; the same string is used for the copy action below.
                                ShareUtility.shareText(getContext(), getString(R.string.share_text), appName, textObject.getFrontPageText() + " \n\n" + appName);
                            }

                            if (item.getTitle().equals(getString(R.string.share_text_as_image))) {
                                showProgressDialog();

                                // The share view is built off screen with the front text, then
                                // filled into a bitmap by the delayed runnable.
                                calendarFrontTextView = new CalendarFrontTextView(getActivity());
                                calendarFrontTextView.setVisibility(View.INVISIBLE);
                                calendarFrontTextView.setText(textObject.getFrontPageText() + "\n\nDormeno Takvimi");
                                // The view is added while invisible so that it is measured and
                                // laid out without being seen; the 100 ms delay below gives that
                                // layout pass time to run before getBitmap is read.
                                relativeLayout.addView(calendarFrontTextView);

                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    public void run() {

                                        ShareUtility.shareImageFromCache(getActivity(), calendarFrontTextView.getBitmap(), getString(R.string.share_text_as_image), appName);

                                        // Once the image has been handed to ShareUtility, the
                                        // temporary view is removed and the progress dialog opened
                                        // above is closed.
                                        relativeLayout.removeView(calendarFrontTextView);

                                        hideProgressDialog();
                                    }

                                };

                                handler.postDelayed(runnable, 100);

                            }

                            // Copies the same text-plus-app-name string to the clipboard as plain
                            // text under a fixed label.
                            if (item.getTitle().equals(getString(R.string.copy_text))) {


                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                        getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                android.content.ClipData clip =
                                        android.content.ClipData.newPlainText("Ön Yazı", textObject.getFrontPageText() + " \n\n" + appName);
                                clipboard.setPrimaryClip(clip);
                            }

                            return true;
                        }
                    });

                }
            });


            // Jumps to today's page id as computed by CalendarUtility; hideRemainingTime makes
            // this button visible and mirrors it for future dates.
            gotoTodayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarManager.goToDate(CalendarUtility.getTodayAsDayLocation().getPageId());
                }
            });

            tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popupMenu = new PopupMenu(getContext(), v);
                    MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popupMenu.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    final List<Location> locations = LocationManager.getLocations();
                    int length = locations.size();
                    // The loop starts at index 1, so the first location in the list is not
                    // offered; every other location becomes an item whose id is its location id
                    // and whose order is its stored orderId.
                    for (int i = 1; i < length; i++) {
                        Location location = locations.get(i);
                        LogUtility.i(TAG, location.getLocationId(), location.getOrderId(), location.getName());
                        MenuItem menuItem = popupMenu.getMenu().add(0, location.getLocationId(), location.getOrderId(), location.getName());
                        menuItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.MAP_MARKER, Color.WHITE));
                    }


                    // The add entry (group 1, id 5, order 5) appears only while fewer than five
                    // locations exist; with four locations, for example, the popup lists three of
                    // them plus this entry.
                    if (length < 5) {
                        MenuItem menuItem = popupMenu.getMenu().add(
                                1, 5, 5, R.string.add_location);// add(int groupId, int itemId, int order, CharSequence title)
                        menuItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.MAP_MARKER_PLUS, Color.WHITE));
                    }


                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            // Group 1 holds only the add entry; it opens LocationActivity when a
                            // network connection is available and otherwise shows an alert, and in
                            // both cases the click returns false.
                            if (menuItem.getGroupId() == 1) {

                                if (NetworkUtility.isConnectionAvailable(getContext())) {
                                    Intent intent = new Intent(getActivity(), LocationActivity.class);
                                    intent.putExtra("hasClick", true);
                                    startActivity(intent);
                                } else {
                                    DialogManager.showAttentionAlert(getActivity(), "Lütfen internet bağlantınızı kontrol ediniz!");
                                }
                                return false;
                            } else {

                                // Makes the chosen location current and refreshes the notification
                                // before the list is reordered.
                                LocationManager.setCurrentLocationId(menuItem.getItemId());
                                NotificationManager.sendNotification(getContext());

                                LogUtility.i(TAG, "item order", menuItem.getOrder());

                                // The item's order came from the location's orderId and is used
                                // here as an index into locations, so this relies on orderIds
                                // matching list positions.
                                Location selectedLocation = locations.get(menuItem.getOrder());
                                if (selectedLocation != null) {
                                    selectedLocation.setOrderId(0);
                                    selectedLocation.save();
                                }

                                // With locations [A, B, C, D] and C picked, C gets orderId 0 and A
                                // gets 1; both are removed, and the rest [B, D] get 2 and 3, so
                                // the picked location becomes first and the former first becomes
                                // second.
                                Location firstLocation = locations.get(0);

                                if (firstLocation != null) {
                                    firstLocation.setOrderId(1);
                                    firstLocation.save();
                                }

                                if (selectedLocation != null) {
                                    locations.remove(selectedLocation);
                                }

                                if (firstLocation != null) {
                                    locations.remove(firstLocation);
                                }

                                // Counts what is left after the two removals, so numbering
                                // continues from 2 with no gaps.
                                int length = locations.size();
                                for (int i = 0; i < length; i++) {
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

            // Asks the hosting BaseActivity to open its navigation drawer.
            drawerMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getActivity()).showDrawer();
                }
            });

            // Builds the multi-line detail block; for the 14th day of month 3, for example, one
            // line reads "3. Ay/14. Gün", followed by the day of the year and the days left from
            // getRemainingDayOfYear.
            tvDetailInfo.setText("Hicri: " + textObject.getHijriDate() + "\nRumi: " + textObject.getRumiDate() + "\n" + textObject.getKasimHizirDate() + "\n" + calendarObject.getMonth() + ". Ay/" + calendarObject.getDayOfMonth() + ". Gün\nYılın " + calendarObject.getDayOfYear() + ". Günü \nKalan " + calendarObject.getRemainingDayOfYear() + " Gün");

            // SALAAT TIME
            String[] salaatTimes = salaatTimeObject.getTimesAsString(PreferenceManager.is12Hour());

            // The loop runs once for each time returned, so R.array.salaat_time_names needs at
            // least that many entries and the layout needs salaatTimeView0 up to
            // salaatTimeView(length - 1).
            int length = salaatTimes.length;

            // Update the views
            for (int i = 0; i < length; i++) {
                SalaatTimeView salaatTime = getSalaatTimeView(i);
                salaatTime.setName(salaatNames[i]);
                salaatTime.setTimeText(salaatTimes[i]);
                LogUtility.i(TAG, "salaatTime", salaatTimes[i]);
            }

            // Only today's front side gets the live countdown and highlight; any other day hides
            // the countdown and shows the go-to-today button instead.
            if (CalendarUtility.isDateToday(dayLocation)) {
                showRemainingTime();
            } else {
                hideRemainingTime();
            }
        }

        // Back side: it shows the name pair and the back text, laid out by orientation, and has
        // its own share menu.
        if (page == BACK_PAGE) {

            rootView = inflater.inflate(R.layout.back_page, container, false);

            tvBackText = (TextView) rootView.findViewById(R.id.tvBackText);
            tvNames = (TextView) rootView.findViewById(R.id.tvNames);
            shareMenuButton = (LinearLayout) rootView.findViewById(R.id.imageview_share_menu);
            relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);

            tvNames.setText("Kız: " + textObject.getGirlName() + "  Erkek: " + textObject.getBoyName());


            int orientation = getActivity().getResources().getConfiguration().orientation;

            // In portrait the back text goes straight into tvBackText.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                tvBackText.setText(textObject.getBackPageText());
            }

            // In landscape, tvBackText is hidden and the text flows through ColumnLayout instead;
            // on a screen 1920 px wide with density 2, columns are 800 px wide, the text is 27 px
            // and the gap is 60 px.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                tvBackText.setVisibility(View.INVISIBLE);


                float density = getResources().getDisplayMetrics().density;
                int screenWidth = getResources().getDisplayMetrics().widthPixels;

                ColumnLayout columnLayout = (ColumnLayout) rootView.findViewById(R.id.column_layout);
                LogUtility.i(TAG, "density", density);
                LogUtility.i(TAG, "screenWidth", screenWidth);

                columnLayout.setColumnWidth((int) (screenWidth / 2.4));
                columnLayout.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                columnLayout.setTextSize(13.5f * density);
                columnLayout.setSpacing((int) (30 * density));
                columnLayout.setText(textObject.getBackPageText());

            }

            // Works like the front share menu, but uses the back text and its own clipboard label
            // and adds CalendarBackTextView for the image.
            shareMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popup = new PopupMenu(getContext(), v);
                    popup.inflate(R.menu.share_menu);


                    MenuItem menuItem1 = popup.getMenu().findItem(R.id.item_1);
                    MenuItem menuItem2 = popup.getMenu().findItem(R.id.item_2);
                    MenuItem menuItem3 = popup.getMenu().findItem(R.id.item_3);

                    menuItem1.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CONTENT_COPY, Color.WHITE));
                    menuItem2.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.SHARE_VARIANT, Color.WHITE));
                    menuItem3.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.IMAGE_FILTER_FRAMES, Color.WHITE));

                    MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popup.getMenu(), v);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {


                            if (item.getTitle().equals(getString(R.string.share_text))) {
                                ShareUtility.shareText(getContext(), getString(R.string.share_text), appName, textObject.getBackPageText() + " \n\n" + appName);
                            }

                            // Same off-screen render, 100 ms delay, bitmap share and cleanup as on
                            // the front side.
                            if (item.getTitle().equals(getString(R.string.share_text_as_image))) {
                                showProgressDialog();

                                calendarBackTextView = new CalendarBackTextView(getActivity());
                                calendarBackTextView.setVisibility(View.INVISIBLE);
                                calendarBackTextView.setText(textObject.getBackPageText() + "\n\nDormeno Takvimi");
                                relativeLayout.addView(calendarBackTextView);


                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        ShareUtility.shareImageFromCache(getActivity(), calendarBackTextView.getBitmap(), getString(R.string.share_text_as_image), appName);

                                        relativeLayout.removeView(calendarBackTextView);

                                        hideProgressDialog();
                                    }
                                };

                                handler.postDelayed(runnable, 100);


                            }

                            if (item.getTitle().equals(getString(R.string.copy_text))) {


                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                        getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                android.content.ClipData clip =
                                        android.content.ClipData.newPlainText("Arka Yazı", textObject.getBackPageText() + " \n\n" + appName);
                                clipboard.setPrimaryClip(clip);
                            }

                            return true;
                        }
                    });

                }
            });

        }


        return rootView;
    }


    /**
     * Static, so the picker can build its listener without a reference to this fragment; it acts
     * only through CalendarManager.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Converts the picked date to a day of year, passing the month on as the picker gives
            // it, and then to a page id through CalendarManager.
            int pageId = CalendarManager.getDayLocation(year, CalendarUtility.getDayOfYear(year, monthOfYear, dayOfMonth));
            // Picking the day already shown only closes the picker; any other day navigates to
            // that page.
            if (CalendarManager.getCurrentDayId() == pageId) {
                view.dismiss();
            } else {
                CalendarManager.goToDate(pageId);
            }
        }
    }


    /**
     * Starts the live display for today's front side: it subscribes to EventBus, hides the
     * go-to-today button, highlights the current prayer time and begins the one-second countdown.
     */
    public void showRemainingTime() {

        // The isRegistered check keeps a repeated call from registering the same subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }

        gotoTodayButton.setVisibility(View.INVISIBLE);
        // The highlight and the label are set once here; after that they change only when a
        // SALAAT_TIME_CHANGE event arrives.
        update();
        // Create a Runnable object
        final Handler handler = remainingTimeHandler;
        // The runnable reschedules itself one second after each run, so the countdown keeps
        // refreshing until onDestroyView clears the handler.
        final Runnable runnable = new Runnable() {
            public void run() {
                tvRemainingTime.setText(CalendarUtility.getRemainingTimeToNextSalaatTime().getStringFormat(true));
                handler.postDelayed(this, 1000);
            }
        };

        handler.post(runnable);

    }

    /**
     * Used for days other than today: it drops the event subscription and swaps the countdown for
     * the go-to-today button.
     */
    private void hideRemainingTime() {

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        gotoTodayButton.setVisibility(View.VISIBLE);

        // For a future day the button is flipped around its vertical axis; past days keep the
        // unflipped icon.
        if (CalendarUtility.isDateFuture(dayLocation))
            gotoTodayButton.setRotationY(180);

        tvRemainingTime.setVisibility(View.INVISIBLE);
        tvRemainingTimeLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending countdown tick, so it stops updating tvRemainingTime once the view is
        // gone.
        remainingTimeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where the subscription from showRemainingTime is still active when the
        // fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Moves the highlight. With the next-time preference on, the current time is cleared and the
     * next one highlighted; otherwise the previous time is cleared and the current one
     * highlighted. Only the one preceding view is reset, which clears the old highlight when it
     * moves forward by one step.
     */
    private void update() {

        LogUtility.i(TAG, "isNextSalaatTimeHighlighted", PreferenceManager.isNextSalaatTimeHighlighted());

        SalaatTimeView previousSlaatTimeView, currentSlaatTimeView;

        if (PreferenceManager.isNextSalaatTimeHighlighted()) {
            previousSlaatTimeView = getSalaatTimeView(CalendarUtility.getCurrentSalaatTimeId());
            currentSlaatTimeView = getSalaatTimeView(CalendarUtility.getNextSalaatTimeId());
        } else {
            previousSlaatTimeView = getSalaatTimeView(CalendarUtility.getPreviousSalaatTimeId());
            currentSlaatTimeView = getSalaatTimeView(CalendarUtility.getCurrentSalaatTimeId());
        }

        previousSlaatTimeView.setBackgroundResource(0);
        previousSlaatTimeView.setTextColor(Color.parseColor("#000000"));

        currentSlaatTimeView.setBackgroundResource(R.drawable.salaat_time_view_bg);
        currentSlaatTimeView.setTextColor(Color.parseColor("#ffffff"));
        // The label always names the next prayer time, whichever time the preference highlights.
        tvRemainingTimeLabel.setText(salaatNames[CalendarUtility.getNextSalaatTimeId()] + " VAKTİNE");

    }

    /**
     * EventBus calls this for every CalendarStatus posted while the fragment is subscribed; only
     * the front side reacts, and only to SALAAT_TIME_CHANGE.
     */
    @Subscribe
    public void onEvent(CalendarStatus calendarStatus) {

        if (page == FRONT_PAGE) {
            switch (calendarStatus) {
                case SALAAT_TIME_CHANGE:
                    LogUtility.i(TAG, "SALAAT_TIME_CHANGE: " + CalendarUtility.getPreviousSalaatTimeId() + " " + CalendarUtility.getCurrentSalaatTimeId());
                    update();
                    break;
            }
        }
    }


    /**
     * Resolves the view id from its resource name at run time; id 2, for example, looks up the id
     * named salaatTimeView2 inside rootView.
     */
    private SalaatTimeView getSalaatTimeView(int id) {
        return (SalaatTimeView) rootView.findViewById(getResources().getIdentifier("salaatTimeView" + id, "id", getContext().getPackageName()));

    }

    /**
     * Reuses one dialog that is set to be indeterminate and not cancelable, so the user cannot
     * dismiss it while the share image is prepared; hideProgressDialog closes it.
     */
    private void showProgressDialog() {

        if (progressDialog == null)
            progressDialog = new ProgressDialog(getActivity());

        progressDialog.setMessage(getContext().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created.
     */
    private void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
