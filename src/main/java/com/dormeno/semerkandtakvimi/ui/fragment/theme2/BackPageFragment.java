/*
 * Builds one scrollable page for the calendar day at this fragment's pager position, filled with
 * that day's salaat times, front and back texts, Hijri date, girl and boy names and three
 * year-progress rings. onCreateView loads the day's DayLocation and Text once, then wires handlers
 * that expand or collapse two ExpandableLayouts, share a text, or toggle its text size. Only when
 * the page shows today, a Handler ticks once a second to count down to the next salaat time;
 * onDestroyView clears that Handler's queue. A touch listener hands downward drags made at the top
 * of the scroll to the parent's vertical ViewPager. reset and getScrollPosition read or restore
 * view state, so they need onCreateView to have run first.
 */
package com.dormeno.semerkandtakvimi.ui.fragment.theme2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.calendar.CalendarObject;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.DayLocation;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.data.Text;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.MaterialIconUtility;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;
import com.dormeno.semerkandtakvimi.utility.StringUtility;
import com.dormeno.semerkandtakvimi.view.CircularProgressBar;
import com.dormeno.semerkandtakvimi.view.SalaatTimesView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class BackPageFragment extends Fragment {

    /**
     * Tag passed to LogUtility for the year and day-of-year trace in onCreateView.
     */
    private static String TAG = "BackPageFragment";

    private ScrollView scrollView;

    /**
     * Zero-based index of this page, read back from the fragment arguments in onCreate.
     */
    private int pagePosition;
    /**
     * Epoch milliseconds of the next salaat time, set by update; it stays 0 if update never finds
     * a next time.
     */
    private long remainingTimeInMillis;
    /**
     * Runs the once-a-second countdown for today's page; its queue is cleared in onDestroyView.
     */
    private final Handler handler = new Handler();

    private TextView textViewRemainingTime;
    private TextView textViewRemainingTimeLabel;
    private TextView textViewFrontText;
    private TextView textViewBackText;
    private TextView textViewBackTextPreview;

    private TextView textViewViewMoreSalaatTimes;
    private TextView textViewViewMoreBackText;

    private LinearLayout linearLayoutRemainingTime;

    private ExpandableLayout expandableLayoutSalaatTimes;
    private ExpandableLayout expandableLayoutBackText;

    private ImageView buttonExpandSalaatTimes;
    private ImageView buttonExpandBackText;

    /**
     * Set once the six extra day rows have been added, so expanding again does not add them a
     * second time.
     */
    private boolean hasWeeklyData;


    private RelativeLayout relativeLayout;
    private SalaatTimesView salaatTimesViewOfToday;

    private AppCompatImageView frontTextZoom;
    private AppCompatImageView backTextZoom;

    private View rootView;
    private DayLocation dayLocation;
    private Text textObject;

    /**
     * Both zoom flags start false, so the first tap on either zoom icon switches to the big text
     * size.
     */
    private boolean isFrontTextZoomed = false;
    private boolean isBackTextZoomed = false;

    /**
     * Stores the position in the argument Bundle rather than a field, so the framework can hand it
     * back when it re-creates the fragment.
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

        // Falls back to 0 when the key is absent.
        pagePosition = getArguments().getInt("PAGE_POSITION", 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        LogUtility.i("pagePosition: " + pagePosition);
        // The page index is shifted by one before the lookup, so page 0 asks CalendarManager for
        // day location 1.
        dayLocation = CalendarManager.getDayLocation(pagePosition + 1);

        LogUtility.i(TAG, "Year: " + dayLocation.getYear() + " DayOfyear: " + dayLocation.getDayOfYear());
        textObject = DataProvider.getText(dayLocation.getYear(), dayLocation.getDayOfYear());

        // Used further down only for the month and day-of-year shown in the progress rings.
        CalendarObject calendarObject = new CalendarObject(dayLocation.getYear(), dayLocation.getDayOfYear());

        rootView = inflater.inflate(R.layout.back_page_2, container, false);

        rootView.setTag(1);

        relativeLayout = rootView.findViewById(R.id.relative_layout_root);

        scrollView = rootView.findViewById(R.id.scrollview);

        textViewRemainingTime = rootView.findViewById(R.id.text_remaining_time);
        textViewRemainingTimeLabel = rootView.findViewById(R.id.text_remaining_time_label);

        linearLayoutRemainingTime = rootView.findViewById(R.id.linear_layout_remaining_time);

        LinearLayout linearLayoutViewMoreSalaatTimes = rootView.findViewById(R.id.linear_layout_view_more);

        expandableLayoutSalaatTimes = rootView.findViewById(R.id.expandable_layout_salaat_times);

        salaatTimesViewOfToday = rootView.findViewById(R.id.salaat_times_today);
        LinearLayout linearLayoutSalaatTimes = rootView.findViewById(R.id.linear_layout_salaat_times);
        buttonExpandSalaatTimes = rootView.findViewById(R.id.button_expand_salaat_times);
        textViewViewMoreSalaatTimes = rootView.findViewById(R.id.text_view_more);

        textViewFrontText = rootView.findViewById(R.id.text_front_text);

        ImageView imageFrontText = rootView.findViewById(R.id.image_share_front_text);
        ImageView imageBackText = rootView.findViewById(R.id.image_share_back_text);

        frontTextZoom = rootView.findViewById(R.id.from_text_zoom);

        LinearLayout linearLayoutViewMoreText = rootView.findViewById(R.id.linear_layout_view_more_2);

        expandableLayoutBackText = rootView.findViewById(R.id.expandable_layout_back_text);
        TextView textViewHijriDate = rootView.findViewById(R.id.text_hijri_date);
        textViewBackText = rootView.findViewById(R.id.text_back_text);
        textViewBackTextPreview = rootView.findViewById(R.id.text_back_text_preview);
        textViewViewMoreBackText = rootView.findViewById(R.id.text_view_more_text);
        buttonExpandBackText = rootView.findViewById(R.id.button_expand_back_text);

        backTextZoom = rootView.findViewById(R.id.back_text_zoom);

        // The countdown starts only for today's page; other pages leave the remaining-time row
        // invisible.
        if (CalendarUtility.isDateToday(dayLocation)) {
            showRemainingTime();
        }


        CircularProgressBar circularProgressBar1 = rootView.findViewById(R.id.circle_progress_bar_1);
        CircularProgressBar circularProgressBar2 = rootView.findViewById(R.id.circle_progress_bar_2);
        CircularProgressBar circularProgressBar3 = rootView.findViewById(R.id.circle_progress_bar_3);

        TextView textViewGirlName = rootView.findViewById(R.id.text_girl_name);
        TextView textViewBoyName = rootView.findViewById(R.id.text_boy_name);


        // Lets the vertical ViewPager take over a drag when the scroll view is already at its top
        // and the finger moves down, so the user can leave the page by pulling down instead of
        // overscrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            private float touchX = 0;
            private float touchY = 0;
            // Resolved once, when the listener is created; getParentFragment() must return a
            // ParentFragment or the cast throws.
            private ViewPager verticalViewPager = ((ParentFragment) getParentFragment()).getVerticalViewPager();

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: scrollY 0 and a finger now 40 px below where it went down gives
                        // a positive delta, so the pager's intercept decision is returned as the
                        // consumed flag; any scrollY above 0 or an upward move falls through to
                        // false.
                        if (scrollView.getScrollY() == 0 && (event.getY() - touchY) > 0)
                            return verticalViewPager.onInterceptTouchEvent(event);
                        break;
                    // Last case, so no break is needed; the stored start point is cleared for the
                    // next gesture.
                    case MotionEvent.ACTION_UP:
                        touchX = 0;
                        touchY = 0;
                }

                return false;
            }
        });


        // Uses the default locale, so month names follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");

        // Asks for one day starting at this page's day; get(0) below needs at least one entry or
        // it throws IndexOutOfBoundsException.
        List<SalaatTime> weeklySalaatTimes = DataProvider.getMoreSalaatTimes(dayLocation.getYear(), dayLocation.getDayOfYear(), 1);

        // The instance keeps the current time of day; only the year and day of year are moved to
        // the page's date.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, dayLocation.getYear());
        calendar.set(Calendar.DAY_OF_YEAR, dayLocation.getDayOfYear());

        salaatTimesViewOfToday.setSalaatTimes(weeklySalaatTimes.get(0).getTimesAsString(PreferenceManager.is12Hour()));

        salaatTimesViewOfToday.setDayName(CalendarUtility.getDayName(calendar));
        salaatTimesViewOfToday.setDate(sdf.format(calendar.getTime()));

        // Highlights the current salaat slot only on today's page.
        if (CalendarUtility.isDateToday(dayLocation)) {
            salaatTimesViewOfToday.setCurrentItem(CalendarUtility.getCurrentSalaatTimeId());
            linearLayoutRemainingTime.setVisibility(View.VISIBLE);
        } else {
            linearLayoutRemainingTime.setVisibility(View.INVISIBLE);
        }

        // Toggles the extra week of salaat times; collapsing also scrolls back to the top, and
        // expanding loads the extra rows on first use.
        linearLayoutViewMoreSalaatTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (expandableLayoutSalaatTimes.isExpanded()) {
                    expandableLayoutSalaatTimes.collapse();
                    textViewViewMoreSalaatTimes.setVisibility(View.VISIBLE);
                    buttonExpandSalaatTimes.setImageDrawable(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN, ContextCompat.getColor(getContext(), R.color.ice_blue)));
                    // Posted so the scroll runs after the collapse has been handed to the view,
                    // not during the click.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                } else {
                    if (!hasWeeklyData) {

                        // Fetches seven days from this page's day; index 0 is skipped because the
                        // view above already shows it, leaving up to six extra rows.
                        List<SalaatTime> weeklySalaatTimes = DataProvider.getMoreSalaatTimes(dayLocation.getYear(), dayLocation.getDayOfYear(), 7);

                        for (int i = 1; i < weeklySalaatTimes.size(); i++) {
                            SalaatTime salaatTime = weeklySalaatTimes.get(i);

                            // Reuses the outer Calendar, so after the loop it holds the last added
                            // day rather than the page's date.
                            calendar.set(Calendar.YEAR, salaatTime.getYear());
                            calendar.set(Calendar.DAY_OF_YEAR, salaatTime.getDayOfYear());

                            SalaatTimesView salaatTimesView = new SalaatTimesView(getActivity());

                            salaatTimesView.setSalaatTimes(weeklySalaatTimes.get(i).getTimesAsString(PreferenceManager.is12Hour()));
                            salaatTimesView.setDayName(CalendarUtility.getDayName(calendar));
                            salaatTimesView.setDate(sdf.format(calendar.getTime()));

                            // Shades odd rows only: rows 1, 3 and 5 get the translucent black
                            // background while rows 2, 4 and 6 keep the default, giving
                            // alternating stripes.
                            if (i % 2 == 1) {
                                salaatTimesView.setBackgroundColor(Color.parseColor("#4D000000"));
                            }

                            linearLayoutSalaatTimes.addView(salaatTimesView);
                        }

                        hasWeeklyData = true;
                    }

                    // Re-measure and lay out before expanding so the added rows are taken into account
                    View wrapper = expandableLayoutSalaatTimes;
                    // The layout's current size is reused with EXACTLY specs, so this pass
                    // refreshes children without changing the wrapper's own bounds.
                    int measuredWidth = wrapper.getMeasuredWidth();
                    int measuredHeight = wrapper.getMeasuredHeight();

                    wrapper.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
                    wrapper.layout(wrapper.getLeft(), wrapper.getTop(), wrapper.getRight(), wrapper.getBottom());

                    expandableLayoutSalaatTimes.expand();
                    buttonExpandSalaatTimes.setImageDrawable(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP, ContextCompat.getColor(getContext(), R.color.ice_blue)));
                    textViewViewMoreSalaatTimes.setVisibility(View.GONE);
                }
            }
        });

        textViewFrontText.setText(textObject.getFrontPageText());

        imageFrontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the front text, a blank line, then App.getName().
                String text = textObject.getFrontPageText() + "\n\n" + App.getName();
                SharingUtility.showSharingPopupMenu(getActivity(), v, relativeLayout, text);
            }
        });

        textViewHijriDate.setText(textObject.getHijriDate());

        // The full text and the preview get the same string; the handler below shows one or the
        // other.
        textViewBackText.setText(textObject.getBackPageText());
        textViewBackTextPreview.setText(textObject.getBackPageText());


        // Swaps between the preview and the expanded full back text, then scrolls to the bottom in
        // both directions so the text area stays in view.
        linearLayoutViewMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (expandableLayoutBackText.isExpanded()) {
                    textViewBackTextPreview.setVisibility(View.VISIBLE);
                    expandableLayoutBackText.collapse();
                    textViewViewMoreBackText.setVisibility(View.VISIBLE);
                    buttonExpandBackText.setImageDrawable(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN, ContextCompat.getColor(getContext(), R.color.ice_blue)));
                } else {
                    // INVISIBLE rather than GONE keeps the space these views take, so the content
                    // above does not move while the layout expands.
                    textViewBackTextPreview.setVisibility(View.INVISIBLE);
                    textViewViewMoreBackText.setVisibility(View.INVISIBLE);
                    expandableLayoutBackText.expand();
                    buttonExpandBackText.setImageDrawable(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP, ContextCompat.getColor(getContext(), R.color.ice_blue)));
                }

                // Posted so it runs after the expand or collapse has been applied to the view.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        imageBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textObject.getBackPageText() + "\n\n" + App.getName();
                SharingUtility.showSharingPopupMenu(getActivity(), v, relativeLayout, text);
            }
        });


        circularProgressBar1.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gradient_progress_circle_1));
        circularProgressBar2.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gradient_progress_circle_2));
        circularProgressBar3.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gradient_progress_circle_3));

        int month = calendarObject.getMonth();
        int dayOfYear = calendarObject.getDayOfYear();
        // The day count is read with no year argument, separately from the page's year held in
        // dayLocation.
        int dayCountOfYear = CalendarUtility.getDayCountOfYear();
        // Example: in a 365-day year, day 75 gives a remainder of 290, so the third ring fills
        // 290/365 while the second fills 75/365.
        int remainder = dayCountOfYear - dayOfYear;

        // The month ring runs on a 12-step scale, so month 3 fills a quarter of the circle.
        circularProgressBar1.setMax(12);
        circularProgressBar1.setProgress(month);
        circularProgressBar1.setTopText("Yılın");
        circularProgressBar1.setCenterText(StringUtility.addZeroIfRequired(month) + ".");
        circularProgressBar1.setBottomText("Ayı");

        circularProgressBar2.setMax(dayCountOfYear);
        circularProgressBar2.setProgress(dayOfYear);
        circularProgressBar2.setTopText("Yılın");
        circularProgressBar2.setCenterText(StringUtility.addZeroIfRequired(dayOfYear) + ".");
        circularProgressBar2.setBottomText("Günü");

        circularProgressBar3.setMax(dayCountOfYear);
        circularProgressBar3.setProgress(remainder);
        circularProgressBar3.setTopText("Kalan");
        circularProgressBar3.setCenterText(StringUtility.addZeroIfRequired(remainder));
        circularProgressBar3.setBottomText("Gün");

        textViewGirlName.setText(textObject.getGirlName());
        textViewBoyName.setText(textObject.getBoyName());

        frontTextZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustFrontTextZoom();
            }
        });

        backTextZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustBackTextZoom();
            }
        });

        return rootView;
    }


    /**
     * Refreshes the countdown target and its label from CalendarUtility; when there is no next
     * salaat time, both keep their previous values.
     */
    public void update() {

        if (CalendarUtility.getNextSalaatTime() != null) {
            remainingTimeInMillis = CalendarUtility.getNextSalaatTime().getTimeInMillis();
            // The label is the next salaat time's name followed by a fixed suffix.
            textViewRemainingTimeLabel.setText(CalendarUtility.getNextSalaatTimeName() + " VAKTİNE");
        }



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message, which stops the once-a-second
        // countdown after the page's views are destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the first target, then posts a runnable that formats the time left, moves to the next
     * target once the current one has passed, and reposts itself every second.
     */
    public void showRemainingTime() {

        update();

        Runnable runnable = new Runnable() {
            public void run() {
                // Formatted before the check below, so the tick that crosses the target still
                // shows the old target's value; the next tick uses the new one.
                String stringRemainingTime = CalendarUtility.getRemainingTime(remainingTimeInMillis).getStringFormat(true);

                // Once the target instant has been reached, update moves to the next salaat time
                // for the following ticks.
                if (remainingTimeInMillis <= Calendar.getInstance().getTimeInMillis()) {
                    update();
                }

                textViewRemainingTime.setText(stringRemainingTime);
                // Reposts the same instance, so the loop goes on until the handler's queue is
                // cleared.
                handler.postDelayed(this, 1000);
            }
        };

        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Returns the page to its first view: scrolled to the top with both sections collapsed and
     * their view-more text, preview and down chevrons shown again, matching what the click
     * handlers set on collapse.
     */
    public void reset() {
        // Scrolls immediately rather than through post, unlike the click handlers.
        scrollView.scrollTo(0, 0);

        if (expandableLayoutSalaatTimes.isExpanded()) {
            expandableLayoutSalaatTimes.collapse();
            textViewViewMoreSalaatTimes.setVisibility(View.VISIBLE);
            buttonExpandSalaatTimes.setImageDrawable(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN, ContextCompat.getColor(getContext(), R.color.ice_blue)));
        }

        if (expandableLayoutBackText.isExpanded()) {
            expandableLayoutBackText.collapse();
            textViewBackTextPreview.setVisibility(View.VISIBLE);
            textViewViewMoreBackText.setVisibility(View.VISIBLE);
            buttonExpandBackText.setImageDrawable(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN, ContextCompat.getColor(getContext(), R.color.ice_blue)));
        }
    }



    /**
     * Lets callers read the current vertical scroll offset, in pixels, of this page.
     */
    public int getScrollPosition() {
        return scrollView.getScrollY();
    }

    private void adjustFrontTextZoom() {
        if (isFrontTextZoomed) {
            // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; a scaled unit
            // would convert the value a second time.
            textViewFrontText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.back_page_text_size));

            frontTextZoom.setImageResource(R.drawable.ic_zoom_in);

            isFrontTextZoomed = false;
        } else {
            textViewFrontText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.back_page_text_size_big));

            frontTextZoom.setImageResource(R.drawable.ic_zoom_out);

            isFrontTextZoomed = true;
        }
    }

    /**
     * Sets the same size on the preview and the full back text, so switching between them keeps
     * the size the user picked.
     */
    private void adjustBackTextZoom() {
        if (isBackTextZoomed) {
            textViewBackTextPreview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.back_page_text_size));
            textViewBackText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.back_page_text_size));

            backTextZoom.setImageResource(R.drawable.ic_zoom_in);

            isBackTextZoomed = false;
        } else {
            textViewBackTextPreview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.back_page_text_size_big));
            textViewBackText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.back_page_text_size_big));

            backTextZoom.setImageResource(R.drawable.ic_zoom_out);

            isBackTextZoomed = true;
        }

    }
}
