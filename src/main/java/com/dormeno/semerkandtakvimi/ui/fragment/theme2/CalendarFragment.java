/*
 * Shows the calendar as a ViewPager with one page per day, opening at a 1-based day position taken
 * from the arguments or computed for today. The pager index is always that position minus one.
 * Each page change stores position + 1 in CalendarManager, and the pager itself is handed to
 * CalendarManager too. The background drawable is loaded once per view creation and read by nested
 * page fragments through getImageBackgroundDrawable. A drawer button and a popup menu send the
 * user to the activity's drawer, settings, reminders, the date picker dialog and app sharing.
 */
package com.dormeno.semerkandtakvimi.ui.fragment.theme2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.theme2.ViewPagerAdapter;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.MaterialIconUtility;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;

import java.io.File;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue;

public class CalendarFragment extends Fragment
{
    private static String TAG = CalendarFragment.class.getSimpleName();
    // INSTANCE
    public static CalendarFragment newInstance()
    {
        return new CalendarFragment();
    }

    /**
     * Stores the position under the "DAY_OF_YEAR" key for onCreate. Because onCreateView opens
     * page dayId - 1, callers must pass a 1-based position.
     */
    public static CalendarFragment newInstance(int dayId)
    {
        CalendarFragment calendarFragment = new CalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("DAY_OF_YEAR", dayId);
        calendarFragment.setArguments(bundle);
        return calendarFragment;
    }

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private ImageView imageBackground;
    private Drawable imageBackgroundDrawable;
    /**
     * 1-based day position. For example, dayId 1 opens pager page 0.
     */
    private int dayId;


    public CalendarFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, the position comes from CalendarManager for today's year and day of
        // year, so a plain newInstance() opens on today.
        if(getArguments() != null)

            dayId = getArguments().getInt("DAY_OF_YEAR");

        else
            dayId = CalendarManager.getDayLocation(CalendarUtility.getYear(), CalendarUtility.getDayOfYear());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_calendar_2, container, false);

        viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);
        ImageView menuImage = (ImageView)rootView.findViewById(R.id.image_menu);
        ImageView drawerImage = (ImageView)rootView.findViewById(R.id.image_drawer_menu);


        // Set before the adapter is attached, because page fragments fetch this same drawable from
        // here instead of loading their own copy.
        imageBackgroundDrawable = getBackgroundImage();
        imageBackground = (ImageView)rootView.findViewById(R.id.image_background);
        imageBackground.setImageDrawable(imageBackgroundDrawable);

        // CalendarManager keeps this pager reference, and onCreateView replaces it each time the
        // view is rebuilt.
        CalendarManager.setViewPager(viewPager);
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Any earlier adapter is detached before the new one is attached. The new adapter uses the
        // child fragment manager, so the page fragments belong to this fragment.
        viewPager.setAdapter(null);
        viewPager.setAdapter(viewPagerAdapter);
        // Converts the 1-based position to a pager index. For example, dayId 45 shows page 44.
        // This runs before the listener is added, so this first jump is not reported to
        // CalendarManager.
        viewPager.setCurrentItem(dayId - 1);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Turns the page index back into a 1-based id. For example, page 44 is stored as
                // 45.
                CalendarManager.setCurrentDayId(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        drawerImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((MainActivity)getActivity()).showDrawer();
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                PopupMenu popup = new PopupMenu(getContext(), view);
                popup.inflate(R.menu.menu);

                MenuItem settingsMenuItem = popup.getMenu().findItem(R.id.item_1);
                MenuItem remindersMenuItem = popup.getMenu().findItem(R.id.item_2);
                MenuItem shareAppMenuItem = popup.getMenu().findItem(R.id.item_4);


                settingsMenuItem.setIcon(MaterialIconUtility.getIcon(IconValue.SETTINGS, Color.WHITE));
                remindersMenuItem.setIcon(MaterialIconUtility.getIcon(IconValue.ALARM, Color.WHITE));
                shareAppMenuItem.setIcon(MaterialIconUtility.getIcon(IconValue.SHARE_VARIANT, Color.WHITE));

                // The menu is shown through MenuPopupHelper with the theme2 wrapper so that icons
                // are forced visible. popup.show() itself is never called.
                Context wrapper = new ContextThemeWrapper(getContext(), R.style.AppTheme_theme2);
                MenuPopupHelper menuHelper = new MenuPopupHelper(wrapper, (MenuBuilder) popup.getMenu(), view);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();

                // Registering the listener after show() is fine because item clicks can only
                // arrive later.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // A click can arrive after the fragment has been detached or the activity
                        // destroyed. In that case the click is ignored before getActivity() or
                        // getString() is used. isDestroyed() only exists from API 17.
                        if(getActivity() == null || !isAdded())
                            return false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())
                            return false;

                        // Items are matched by title text rather than by id. A title that matches
                        // none of these strings does nothing but still returns true.
                        if (item.getTitle().equals(getString(R.string.settings)))
                            ((BaseActivity) getActivity()).showSettings();
                        if (item.getTitle().equals(getString(R.string.reminders)))
                            ((BaseActivity) getActivity()).showReminders();
                        if (item.getTitle().equals(getString(R.string.go_to_date)))
                            DialogManager.showDatePickerDialog(getActivity());
                        if (item.getTitle().equals(getString(R.string.share_app)))
                            SharingUtility.shareApp(getContext());
                        return true;
                    }
                });

            }
        });

        return rootView;
    }

    public ViewPager getViewPager()
    {
        return this.viewPager;
    }

    public ImageView getImageBackground()
    {
        return this.imageBackground;
    }
    public Drawable getImageBackgroundDrawable()
    {
        return this.imageBackgroundDrawable;
    }

    /**
     * The preference value is only checked for null. The custom image is the background.jpg file
     * in internal storage, and the bundled bg1 drawable is used when that preference is null or
     * the file is missing.
     */
    private Drawable getBackgroundImage()
    {

        String standardImage = PreferenceManager.getBackgroundImage();
        File image = new File(getContext().getFilesDir(), "background.jpg");

        if(standardImage == null || !image.exists())
            return ContextCompat.getDrawable(getContext(), R.drawable.bg1);
        else
            return BitmapDrawable.createFromPath(image.getAbsolutePath());
    }

    /**
     * Does nothing before onCreateView has created the adapter.
     */
    public void notifyDataSetChanged()
    {
        if(viewPagerAdapter != null)
            viewPagerAdapter.notifyDataSetChanged();
    }
}
