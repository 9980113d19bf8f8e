/*
 * Hosts a navigation drawer and a single fragment container, and switches the visible screen when
 * a drawer entry is picked. A drawer click first shows a progress fragment, then after 300 ms
 * replaces it with the screen for that index. Static state in CalendarManager holds the current
 * drawer index, whether the calendar is showing and the current title. Every show method keeps
 * that index in step so that repeat clicks and the back key can use it. The calendar screen hides
 * the action bar and the other screens show it again.
 */
package com.dormeno.semerkandtakvimi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.crash.FirebaseCrash;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.DrawerArrayAdapter;
import com.dormeno.semerkandtakvimi.fragment.AboutFragment;
import com.dormeno.semerkandtakvimi.fragment.CalendarFragment;
import com.dormeno.semerkandtakvimi.fragment.ContactFragment;
import com.dormeno.semerkandtakvimi.fragment.HolyDayFragment;
import com.dormeno.semerkandtakvimi.fragment.LocationFragment;
import com.dormeno.semerkandtakvimi.fragment.ProgressFragment;
import com.dormeno.semerkandtakvimi.fragment.RemindersFragment;
import com.dormeno.semerkandtakvimi.fragment.SettingsFragment;
import com.dormeno.semerkandtakvimi.item.DrawerItem;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class BaseActivity extends AppCompatActivity {
	private static String TAG = LogUtility.makeLogTag(BaseActivity.class);

	private DrawerArrayAdapter adapter;
	private List<DrawerItem> drawerItems;
	public DrawerLayout drawer;

	private ListView drawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Last clicked drawer index. The delayed runnable reads it when it runs, not when it is
	 * posted, so it picks up the newest click.
	 */
	private int pos;

	@Override
	protected void onStart() {
		super.onStart();
	}

	// Ignored; the base layout is set in onCreate
	@Override
	public void setContentView(int layoutResID) {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass directly because this class's own setContentView(int) discards its
		// argument, so subclasses cannot replace activity_base.
		super.setContentView(R.layout.activity_base);

		this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_drawer);
		mDrawerToggle = new ActionBarDrawerToggle(this, drawer, 0, 0);

		ActionBar actionBar = getSupportActionBar();

		// Guarded because the Toolbar is only installed as the support action bar further down, so
		// no bar may exist yet.
		if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeButtonEnabled(true);
		}

		// Drawer order matters: indexes 0 to 6 here must match the pos checks in the click
		// runnable and the drawerPosition values set by the show methods (calendar 0, location 1,
		// reminders 2, settings 4).
		this.drawerItems = new ArrayList<DrawerItem>();
		this.drawerItems.add(new DrawerItem(this.getString(R.string.calendar), MaterialDrawableBuilder.IconValue.CALENDAR_TEXT));
		this.drawerItems.add(new DrawerItem(this.getString(R.string.location_settings), MaterialDrawableBuilder.IconValue.MAP_MARKER));
		this.drawerItems.add(new DrawerItem(this.getString(R.string.reminders), MaterialDrawableBuilder.IconValue.ALARM));
        this.drawerItems.add(new DrawerItem(this.getString(R.string.holy_days), MaterialDrawableBuilder.IconValue.BRIGHTNESS_3));
		this.drawerItems.add(new DrawerItem(this.getString(R.string.settings), MaterialDrawableBuilder.IconValue.SETTINGS));
		this.drawerItems.add(new DrawerItem(this.getString(R.string.about), MaterialDrawableBuilder.IconValue.INFORMATION));
        this.drawerItems.add(new DrawerItem(this.getString(R.string.contact), MaterialDrawableBuilder.IconValue.EMAIL));

		this.adapter = new DrawerArrayAdapter(this, this.drawerItems);

		this.drawerList.setAdapter(this.adapter);


		// Setup a Toolbar to replace the ActionBar.
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		// Create the hamburger button
		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		// Unlike the block above, these calls use the bar without a check and rely on
		// setSupportActionBar having just installed the Toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// syncState draws the toggle icon to match the drawer's current open or closed state.
		mDrawerToggle.syncState();

		// Set a OnItemClickListener on the ListView
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				drawer.closeDrawers();
				pos = position;

				LogUtility.i(TAG, "drawerPosition: " + CalendarManager.drawerPosition + " " + position);

				// Clicking the entry already on screen does nothing beyond closing the drawer.
				// Otherwise a progress fragment fills the frame at once and the real screen
				// replaces it 300 ms later; for example pos 3 loads the holy-days fragment with
				// that title.
				if (CalendarManager.drawerPosition != position) {
					showFragment(new ProgressFragment());

					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {

							// Index 0 goes through showCalendar, which sets drawerPosition to 0
							// and the calendar flag itself; the other indexes record both below.
							if (pos == 0) {
								showCalendar();
							} else {
								if (pos == 1) {
									showFragmentWithActionBar(new LocationFragment(), getString(R.string.location_settings));
								}

								if (pos == 2) {
									showFragmentWithActionBar(RemindersFragment.newInstance(), getString(R.string.reminder_settings));
								}

								if (pos == 3) {
									showFragmentWithActionBar(HolyDayFragment.newInstance(), getString(R.string.holy_days));
								}

								if (pos == 4) {
									showFragmentWithActionBar(new SettingsFragment(), getString(R.string.settings));
								}

								if (pos == 5) {
									showFragmentWithActionBar(AboutFragment.newInstance(), getString(R.string.about));
								}

								if (pos == 6) {
									showFragmentWithActionBar(ContactFragment.newInstance(), getString(R.string.contact));
								}

								CalendarManager.setIsCalendarShowing(false);
								CalendarManager.drawerPosition = pos;
							}
						}
					};

					handler.postDelayed(runnable, 300);
				}
			}
		});
	}

	/**
	 * Queries the left-edge drawer, the same one showDrawer opens.
	 */
	public boolean isDrawerShowing() {
		return this.drawer.isDrawerOpen(Gravity.LEFT);
	}

	public void showDrawer() {
		// Any exception from opening the drawer is reported to Firebase Crash instead of
		// propagating to the caller.
		try {
            this.drawer.openDrawer(Gravity.LEFT);
        } catch (Exception ex) {
            FirebaseCrash.report(ex);
        }

	}

    public void closeDrawer() {
        this.drawer.closeDrawers();
    }

	/**
	 * Replaces whatever fragment occupies frame_layout. Commit only schedules the transaction, so
	 * the swap happens on a later pass of the main thread rather than at once.
	 */
	public void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.frame_layout, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Besides swapping the fragment, stores the title in CalendarManager.currentFragmentTitle and
	 * shows the action bar again, since the calendar screen hides it.
	 */
	public void showFragmentWithActionBar(Fragment fragment, String title) {
		showFragment(fragment);
		getSupportActionBar().setTitle(title);
		CalendarManager.currentFragmentTitle = title;

		if (!getSupportActionBar().isShowing())
			getSupportActionBar().show();
	}

    /**
     * Same as showCalendar() but opens the calendar on the given day of the year.
     */
    public void showCalendar(int dayOfYear) {
        if (getSupportActionBar().isShowing())
            getSupportActionBar().hide();

        showFragment(CalendarFragment.newInstance(dayOfYear));
        CalendarManager.drawerPosition = 0;
        CalendarManager.setIsCalendarShowing(true);
    }

	public void showCalendar() {
		if (getSupportActionBar().isShowing())
			getSupportActionBar().hide();

		showFragment(CalendarFragment.newInstance());
		CalendarManager.drawerPosition = 0;
		CalendarManager.setIsCalendarShowing(true);
	}

	/**
	 * Lets other code jump straight to a screen. Setting drawerPosition to the entry's index turns
	 * a later click on that drawer entry into a no-op and lets back return to the calendar.
	 */
	public void showLocations() {
		if (getSupportActionBar().isShowing())
			getSupportActionBar().hide();

		showFragmentWithActionBar(new LocationFragment(), "Konum Ayarlar\u0131");

		CalendarManager.drawerPosition = 1;
	}

	public void showSettings() {
		if (getSupportActionBar().isShowing())
			getSupportActionBar().hide();

		showFragmentWithActionBar(new SettingsFragment(), "Ayarlar");
		CalendarManager.drawerPosition = 4;
	}

	public void showReminders() {
		if (getSupportActionBar().isShowing())
			getSupportActionBar().hide();

		showFragmentWithActionBar(RemindersFragment.newInstance(), "Hat\u0131rlat\u0131c\u0131 Ayarlar\u0131");
		CalendarManager.drawerPosition = 2;
	}

	@Override
	public void onBackPressed() {
		// On the calendar (index 0) back works as usual and leaves the activity; from any other
		// screen it returns to the calendar instead.
		if (CalendarManager.drawerPosition == 0) {
            super.onBackPressed();
		} else {
            showCalendar();
        }
    }
}
