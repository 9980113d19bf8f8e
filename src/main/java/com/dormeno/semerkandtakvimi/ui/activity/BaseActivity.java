/*
 * Hosts the app's content frame and a sliding side menu, and routes screen changes through the
 * shared FragmentManager helper into R.id.frame_layout. The menu list, the toolbar navigation
 * button, the login row and the back key each pick a fragment to show. They record that choice in
 * the static CalendarManager.drawerPosition, so the menu can mark the current row and skip a
 * repeated tap on it. On each resume the activity refreshes the premium state and stores the
 * expiry in PreferenceManager: it asks the app's own server when a refresh token is stored, and
 * the RevenueCat SDK otherwise. Quran and Delailul Hayrat pages are opened only after a download
 * check, which may offer a background download instead of opening the reader.
 */
package com.dormeno.semerkandtakvimi.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.DrawerArrayAdapter;
import com.dormeno.semerkandtakvimi.constant.PreferenceType;
import com.dormeno.semerkandtakvimi.item.DrawerItem;
import com.dormeno.semerkandtakvimi.lib.slidingrootnav.SlidingRootNav;
import com.dormeno.semerkandtakvimi.lib.slidingrootnav.SlidingRootNavBuilder;
import com.dormeno.semerkandtakvimi.lib.slidingrootnav.SlidingRootNavLayout;
import com.dormeno.semerkandtakvimi.lib.slidingrootnav.util.ActionBarToggleAdapter;
import com.dormeno.semerkandtakvimi.manager.CalendarManager;
import com.dormeno.semerkandtakvimi.manager.DelailulHayratManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QuranManager;
import com.dormeno.semerkandtakvimi.rest.APIClient;
import com.dormeno.semerkandtakvimi.rest.APIInterface;
import com.dormeno.semerkandtakvimi.service.QuranDownloadService;
import com.dormeno.semerkandtakvimi.ui.fragment.AboutFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.ArchiveFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.CompassFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.ContactFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.CustomEbooksFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.DelailulHayratChaptersFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.DelailulHayratFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.EbooksFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.HatimFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.HolyDayFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.LikedConciseWordFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.LocationFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.MonthlySalaatTimesFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.ProgressFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.QazaFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.QuranFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.RemindersFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.SettingsFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.SubscriptionFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.UserAccountFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.UserAuthenticationFragment;
import com.dormeno.semerkandtakvimi.utility.ActivityUtility;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {
    private static String TAG = BaseActivity.class.getSimpleName();
    /**
     * Built in onCreate by injecting R.layout.drawer around the content. All opening, closing and
     * open-state queries go through it, so the drawer methods below depend on onCreate having run
     * first.
     */
    private SlidingRootNav slidingRootNav;
    /**
     * Keeps the toolbar icon in step with the sliding menu. The navigation click listener set in
     * onCreate replaces the toggle's own toolbar click handling, so the toggle only draws the
     * icon.
     */
    public ActionBarDrawerToggle toggle;
    /**
     * Row order fixes the menu indices: 0 calendar, 1 location, 2 reminders, 3 compass, 4 Quran,
     * through 14 settings and 17 upgrade. The hard-coded values written to
     * CalendarManager.drawerPosition (0, 2, 4, 14) rely on this order, so inserting or moving a
     * row means updating them too.
     */
    private List<DrawerItem> drawerItems;
    private DrawerArrayAdapter mAdapter;
    private ListView drawerList;
    protected ProgressDialog progressDialog;
    /**
     * Set by onRestart and cleared by the next onResume. The calendar reload in onResume therefore
     * happens only when the activity returns from the stopped state, not on the first resume after
     * onCreate and not after a mere pause.
     */
    private boolean restartToken;
    /**
     * Retrofit service created once in onCreate. It is used for the server subscription check and
     * for linking the signed-in user to the RevenueCat id.
     */
    private APIInterface apiInterface;
    /**
     * The login row at the top of the menu and its text view. initDrawerList fills the text with
     * the stored phone number, or with the login label when no refresh token exists.
     */
    private LinearLayout loginLayout;
    private AppCompatTextView userPhoneNumber;

    /**
     * Ignores the given layout id. onCreate installs activity_base through super.setContentView,
     * so calls that go through this override, including calls from subclasses, do not replace the
     * frame and the menu.
     */
    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only turns keep-screen-on on when the preference is enabled. When the preference is
        // disabled, nothing is changed here.
        if (PreferenceManager.isScreenLightAlwaysOn()) {
            ActivityUtility.keepScreenOn(this, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is reset before the reload, so the refresh runs once per restart.
        if (restartToken) {
            restartToken = false;
            // A fresh calendar fragment is shown only when position 0 is current. Any other screen
            // the user had open is left as it was.
            if (CalendarManager.drawerPosition == 0) {
                showCalendar();
            }
        }
        // A stored refresh token means a signed-in user, so the server is asked first;
        // checkSubscript falls back to RevenueCat on any failure. Users who are not signed in go
        // straight to the RevenueCat check.
        if (PreferenceManager.hasRefreshToken()) {
            checkSubscript();
        } else {
            checkRCSubscript();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly, because this class's own setContentView does nothing.
        super.setContentView(R.layout.activity_base);
        // Must run before any showFragment or pushFragment call. Every navigation method in this
        // class targets R.id.frame_layout through this helper.
        FragmentManager.init(this,R.id.frame_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Has to come before the toggle is built and before any getSupportActionBar call. Without
        // it, getSupportActionBar returns null and the title and visibility helpers do nothing.
        setSupportActionBar(toolbar);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // The menu starts closed, content taps are blocked while it is open, and the saved
        // instance state restores whether it was open after recreation.
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.drawer)
                .inject();
        // While the menu is open, every touch on the root layout is consumed. A press
        // (ACTION_DOWN) also closes the menu. While it is closed, false is returned, so touches
        // reach the content normally.
        slidingRootNav.getLayout().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean drawerOpen = slidingRootNav.isMenuOpened();
                if (drawerOpen) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        slidingRootNav.closeMenu();
                    }
                    return true;
                }
                return drawerOpen;
            }
        });
        loginLayout = findViewById(R.id.loginLayout);
        userPhoneNumber = findViewById(R.id.textViewUserPhoneNumber);
        SlidingRootNavLayout layout = slidingRootNav.getLayout();
        // The adapter is passed where ActionBarDrawerToggle expects a DrawerLayout. This lets the
        // standard toggle follow the sliding layout's open and close state.
        ActionBarToggleAdapter actionBarToggleAdapter = new ActionBarToggleAdapter(this);
        actionBarToggleAdapter.setAdaptee(layout);
        toggle = new ActionBarDrawerToggle(this, actionBarToggleAdapter, toolbar, R.string.srn_drawer_open, R.string.srn_drawer_close);
        // Sets the hamburger icon to match the current menu state, including a state restored from
        // savedInstanceState.
        toggle.syncState();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the fragment manager reports back stack entries, the navigation button acts
                // as Back. Otherwise it opens the menu.
                if (FragmentManager.getBackStackEntryCount() > 0) {
                    onBackPressed();
                } else {
                    showDrawer();
                }
            }
        });
        // Must run after userPhoneNumber is looked up above, because initDrawerList writes to it
        // immediately.
        initDrawerList();
        // Get Firebase Instance
        FirebaseApp.initializeApp(this);
        // The instance id token is only logged here; it is not stored or sent anywhere in this
        // class.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the error is logged as a warning and nothing else happens.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Log
                        String msg = "Refreshed token: " + token;
                        LogUtility.i(TAG, msg);
                    }
                });

        // Signed-in users get the account screen and others get the authentication screen. Both
        // are pushed rather than shown, and the action bar is hidden for them.
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferenceManager.hasRefreshToken()) {
                    FragmentManager.pushFragment(UserAccountFragment.newInstance());
                } else {
                    FragmentManager.pushFragment(UserAuthenticationFragment.newInstance(0));
                }
                hideActionBar();
                closeDrawer();
                // -1 matches no menu row, so the next tap on any row, including Calendar, passes
                // the same-row check in the list click handler.
                CalendarManager.drawerPosition = -1;
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picked up by the next onResume to decide whether to reload the calendar.
        restartToken = true;
    }

    public boolean isDrawerShowing() {
        return slidingRootNav.isMenuOpened();
    }

    /**
     * Any exception thrown by openMenu is caught and dropped, so a failure leaves the menu as it
     * was without reaching the caller.
     */
    public void showDrawer() {
        try {
            slidingRootNav.openMenu();
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike showDrawer, this has no exception guard.
     */
    public void closeDrawer() {
        slidingRootNav.closeMenu();
    }

    /**
     * Replaces the current fragment, sets the toolbar title and makes the bar visible. The title
     * is also kept in the static CalendarManager.currentFragmentTitle, which code outside this
     * class can read.
     */
    public void showFragmentWithActionBar(Fragment fragment, String title) {
        FragmentManager.showFragment(fragment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        CalendarManager.currentFragmentTitle = title;
        showActionBar();
    }

    /**
     * The theme preference picks the theme1 or theme2 calendar, and position is passed to its
     * newInstance. For any other theme value no fragment is shown, but the position is still set
     * to 0 and the menu is refreshed.
     */
    public void showCalendar(int position) {
        hideActionBar();
        // Only theme 2 locks the screen to sensor portrait. Theme 1 keeps whatever orientation was
        // requested before.
        if (PreferenceManager.getApplicationTheme() == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        switch (PreferenceManager.getApplicationTheme()) {
            case 1:
                FragmentManager.showFragment(com.dormeno.semerkandtakvimi.ui.fragment.theme1.CalendarFragment.newInstance(position));
                break;
            case 2:
                FragmentManager.showFragment(com.dormeno.semerkandtakvimi.ui.fragment.theme2.CalendarFragment.newInstance(position));
                break;
        }
        // Marks the calendar row as current and redraws the menu so its highlight follows.
        CalendarManager.drawerPosition = 0;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same flow as showCalendar(int), but with the fragments' no-argument newInstance. onResume,
     * the back key fallback and the Calendar menu row all use this form.
     */
    public void showCalendar() {
        hideActionBar();
        if (PreferenceManager.getApplicationTheme() == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        switch (PreferenceManager.getApplicationTheme()) {
            case 1:
                FragmentManager.showFragment(com.dormeno.semerkandtakvimi.ui.fragment.theme1.CalendarFragment.newInstance());
                break;
            case 2:
                FragmentManager.showFragment(com.dormeno.semerkandtakvimi.ui.fragment.theme2.CalendarFragment.newInstance());
                break;
        }
        CalendarManager.drawerPosition = 0;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Needs the compass sensor feature. With it, the screen is locked to sensor portrait and the
     * compass is shown with a titled action bar; without it, only an attention dialog appears and
     * the current fragment stays.
     */
    private void showCompass() {
        boolean hasCompassSensor = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
        LogUtility.i(TAG, "hasCompassSensor", hasCompassSensor);
        if (hasCompassSensor) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            showFragmentWithActionBar(CompassFragment.newInstance(), getString(R.string.qibla_compass));
        } else {
            DialogManager.showAttentionAlert(this, getString(R.string.your_device_has_not_compass_sensor));
        }
    }

    public void showQuran() {
        // While the page download runs, only a toast is shown. The menu position is then reset: 0
        // if the calendar is still visible, or -1 otherwise, so the Quran row is not left marked
        // as current.
        if (QuranDownloadService.isDownloading(this, QuranManager.URL_PAGES)) {
            Toast.makeText(this, R.string.quran_pages_are_downloading, Toast.LENGTH_LONG).show();
            CalendarManager.drawerPosition = FragmentManager.isCalendarFragmentShowing() ? 0 : -1;
            mAdapter.notifyDataSetChanged();
        } else {
            // Builds the app's external files path (external storage root, then
            // /Android/data/<package>/files/quran_images). The page images are expected there.
            File projectImagesDir = new File(Uri.parse(Environment.getExternalStorageDirectory().getPath() +
                    "/Android/data/" + getPackageName() + "/files/quran_images").toString());
            // The download offer appears only when the folder is missing and the shared
            // QuranDownloadService.isZipCompleted flag is false.
            if (!projectImagesDir.exists() && QuranDownloadService.isZipCompleted == false) {
                showQuranAlert(R.string.do_you_want_to_download_the_quran_pages);
            } else {
                // The Quran needs at least 605 page images to be considered complete
                if (projectImagesDir.exists() &&
                        projectImagesDir.listFiles() != null &&
                        projectImagesDir.listFiles().length >= 605) {
                    // Opens the reader at the page saved in preferences, with no action bar, and
                    // marks row 4 (Quran) as current.
                    hideActionBar();
                    FragmentManager.showFragment(QuranFragment.newInstance(PreferenceManager.getLastQuranPageNo()));
                    CalendarManager.drawerPosition = 4;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Reached when the folder exists with fewer than 605 entries (for example 600)
                    // or cannot be listed, or when the folder is missing while isZipCompleted is
                    // true.
                    showQuranAlert(R.string.there_is_problem_while_downloading_pages);
                }
            }
        }
    }

    /**
     * Asks whether to download the Quran pages. Either answer resets the menu position to 0 or -1,
     * depending on whether the calendar is showing, because the reader was not opened.
     */
    public void showQuranAlert(int message) {
        AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkUtility.isConnectionAvailable(getApplicationContext())) {
                            // The string passed to startService selects which download the service
                            // runs. The Delailul Hayrat alert passes a different value.
                            QuranDownloadService.startService(BaseActivity.this, "download_type_quran");
                        } else {
                            // Without a connection, nothing is started and a non-cancelable notice
                            // asks the user to check the network.
                            AlertDialog info = new AlertDialog.Builder(BaseActivity.this)
                                    .setCancelable(false)
                                    .setMessage(R.string.check_internet_connection)
                                    .setPositiveButton(R.string.ok, null)
                                    .create();
                            DialogManager.showDialog(BaseActivity.this, info);
                        }
                        CalendarManager.drawerPosition = FragmentManager.isCalendarFragmentShowing() ? 0 : -1;
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CalendarManager.drawerPosition = FragmentManager.isCalendarFragmentShowing() ? 0 : -1;
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .create();
        DialogManager.showDialog(BaseActivity.this, alertDialog);
    }


    /**
     * Follows the same download gate as showQuran, but relies on
     * DelailulHayratManager.hasPagesExist instead of counting files. It reads the same
     * isZipCompleted flag that the Quran check uses.
     */
    public void showDelailulHayrat() {
        if (QuranDownloadService.isDownloading(this, DelailulHayratManager.URL_PAGES)) {
            Toast.makeText(this, R.string.delailul_hayrat_pages_downloading, Toast.LENGTH_LONG).show();
            CalendarManager.drawerPosition = FragmentManager.isCalendarFragmentShowing() ? 0 : -1;
            mAdapter.notifyDataSetChanged();
        } else {
            if (DelailulHayratManager.hasPagesExist(this) == false && QuranDownloadService.isZipCompleted == false) {
                showDelailulHayratAlert(R.string.delailul_hayrat_do_you_want_to_download);
            } else {
                // drawerPosition is not changed here. When the screen is opened from the menu, it
                // keeps the value the click handler stored.
                showFragmentWithActionBar(DelailulHayratChaptersFragment.newInstance(), getResources().getString(R.string.delailul_hayrat_chapters_page_title));
            }
        }
    }

    /**
     * Same dialog flow as showQuranAlert, but it starts the Delailul Hayrat download type.
     */
    public void showDelailulHayratAlert(int message) {
        AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkUtility.isConnectionAvailable(getApplicationContext())) {
                            QuranDownloadService.startService(BaseActivity.this, "download_type_delaliul_hayrat");
                        } else {
                            AlertDialog info = new AlertDialog.Builder(BaseActivity.this)
                                    .setCancelable(false)
                                    .setMessage(R.string.check_internet_connection)
                                    .setPositiveButton(R.string.ok, null)
                                    .create();
                            DialogManager.showDialog(BaseActivity.this, info);
                        }
                        CalendarManager.drawerPosition = FragmentManager.isCalendarFragmentShowing() ? 0 : -1;
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CalendarManager.drawerPosition = FragmentManager.isCalendarFragmentShowing() ? 0 : -1;
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .create();
        DialogManager.showDialog(BaseActivity.this, alertDialog);
    }

    /**
     * Checks for a null bar and for its current visibility, so repeated calls do nothing.
     */
    public void showActionBar() {
        if (getSupportActionBar() != null) {
            if (!getSupportActionBar().isShowing()) {
                getSupportActionBar().show();
            }
        }
    }

    /**
     * Like showActionBar, it is a no-op when there is no bar or it is already hidden.
     */
    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
            }
        }
    }

    /**
     * Hides the bar first, but showFragmentWithActionBar shows it again, so the bar ends up
     * visible with the reminder title. Position 2 (the reminders row) is stored after the fragment
     * is shown.
     */
    public void showReminders() {
        if (getSupportActionBar() != null) {
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
            }
        }
        showFragmentWithActionBar(RemindersFragment.newInstance(), getString(R.string.reminder_settings));
        CalendarManager.drawerPosition = 2;
    }

    /**
     * Same pattern as showReminders: the bar ends up visible with the settings title, and position
     * 14 (the settings row) is stored afterwards.
     */
    public void showSettings() {
        if (getSupportActionBar() != null) {
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
            }
        }
        showFragmentWithActionBar(new SettingsFragment(), getString(R.string.settings));
        CalendarManager.drawerPosition = 14;
    }

    /**
     * The branches are checked in order and the first match wins. An open menu is always closed
     * first, before any fragment-based handling.
     */
    @Override
    public void onBackPressed() {

        LogUtility.i(TAG, "isCalendarShowing", FragmentManager.isCalendarFragmentShowing());
        LogUtility.i(TAG, "isDrawerShowing", isDrawerShowing());

        /*
          If drawer is showing
         */
        if (isDrawerShowing()) {
            closeDrawer();
        }
        /*
        If qaza calculating is showing
         */
        else if (FragmentManager.isQazaCalculatingFragmentShowing()) {
            // The qaza calculation screen goes back to a fresh qaza fragment instead of popping
            // the back stack.
            FragmentManager.showFragment(QazaFragment.newInstance());
        }
        /*
          If quran surahs or bookmarks are showing
         */
        else if (FragmentManager.isSurahsFragmentShowing() ||
                FragmentManager.isQuranBookmarksFragmentShowing()) {
            // Surah and bookmark lists return to the reader at the last saved Quran page.
            FragmentManager.showFragment(QuranFragment.newInstance(PreferenceManager.getLastQuranPageNo()));
        }
        /*
         If background categories, images or user account are showing
         */
        else if (FragmentManager.isBackgroundCategoryFragmentShowing() ||
                FragmentManager.isBackgroundImageFragmentShowing() ||
                FragmentManager.isUserBackgroundImageFragmentShowing() ||
                FragmentManager.isUserAccountFragmentShowing()) {
            FragmentManager.popBackStack();
        }
        /*
          If alarm tone is showing
         */
        else if (FragmentManager.isUserAlarmTonesFragmentShowing()) {
            FragmentManager.popBackStack();
        }
        /*
          If user ebook detail are showing
         */
        else if (FragmentManager.isUserEBookDetailFragmentShowing()) {
            FragmentManager.popBackStack();
        }
        /*
          If my hatim are showing
         */
        else if (FragmentManager.isMyHatimFragmentShowing()) {
            FragmentManager.popBackStack();
        }
        /*
          If delailul hayrat pages are showing
         */
        else if (FragmentManager.isDelailulHayratFragmentShowing()) {
            FragmentManager.showFragment(DelailulHayratChaptersFragment.newInstance());
        }
        /*
          If delailul hayrat bookmarks are showing
         */
        else if (FragmentManager.isDelailulHayratBookmarksFragmentShowing()) {
            FragmentManager.showFragment(DelailulHayratFragment.newInstance(PreferenceManager.getLastDelailulHayratPageNo()));
        }
        /*
        If user authentication is showing.
         */
        else if (FragmentManager.isUserAuthenticationFragmentShowing()) {
            // The cast is valid because the branch is only taken when the authentication fragment
            // is current. That fragment then handles its own back steps.
            UserAuthenticationFragment fragment = (UserAuthenticationFragment) FragmentManager.getCurrentFragment();
            fragment.onBackPressed();
        }
        /*
          If calendar fragment is showing
         */
        else if (FragmentManager.isCalendarFragmentShowing()) {
            // Sends the task to the background instead of finishing, so the activity and its state
            // stay alive.
            moveTaskToBack(true);
        }
        /*
          Show calendar fragment
         */
        else {
            // Any other screen that is not matched above falls back to the calendar, which also
            // sets the menu position back to 0.
            showCalendar();
        }
    }

    /**
     * Initialize nav list
     */
    public void initDrawerList() {
        if (PreferenceManager.hasRefreshToken()) {
            userPhoneNumber.setText(PreferenceManager.getGSMNumber());
        } else {
            userPhoneNumber.setText(getString(R.string.login));
        }
        drawerItems = new ArrayList<DrawerItem>();
        drawerItems.add(new DrawerItem(getString(R.string.calendar), R.drawable.ic_drawer_calendar));
        drawerItems.add(new DrawerItem(getString(R.string.location_settings), R.drawable.ic_drawer_location));
        drawerItems.add(new DrawerItem(getString(R.string.reminders), R.drawable.ic_drawer_reminder));
        drawerItems.add(new DrawerItem(getString(R.string.qibla_compass), R.drawable.ic_drawer_compass));
        drawerItems.add(new DrawerItem(getString(R.string.quran), R.drawable.ic_drawer_quran, true));
        drawerItems.add(new DrawerItem(getString(R.string.hatim_page_title), R.drawable.ic_drawer_hatim, true));
        drawerItems.add(new DrawerItem(getString(R.string.quran_elifba), R.drawable.ic_drawer_elifba, true));
        drawerItems.add(new DrawerItem(getString(R.string.delaiul_hayrat), R.drawable.ic_drawer_delaiul_hayrat, true));
        drawerItems.add(new DrawerItem(getString(R.string.ebooks_library), R.drawable.ic_drawer_library, true));
        drawerItems.add(new DrawerItem(getString(R.string.holy_days), R.drawable.ic_drawer_holy_days));
        drawerItems.add(new DrawerItem(getString(R.string.monthly_salaat_times), R.drawable.ic_drawer_monthlty_salah_times));
        drawerItems.add(new DrawerItem(getString(R.string.qaza_tracking), R.drawable.ic_drawer_qaza_tracker));
        drawerItems.add(new DrawerItem(getString(R.string.liked_concise), R.drawable.ic_drawer_liked_concise, true));
        drawerItems.add(new DrawerItem(getString(R.string.archive), R.drawable.ic_drawer_archive));
        drawerItems.add(new DrawerItem(getString(R.string.settings), R.drawable.ic_drawer_settings));
        drawerItems.add(new DrawerItem(getString(R.string.about), R.drawable.ic_drawer_about));
        drawerItems.add(new DrawerItem(getString(R.string.contact), R.drawable.ic_drawer_contact));
        drawerItems.add(new DrawerItem(getString(R.string.upgrade), R.drawable.ic_drawer_upgrade));
        mAdapter = new DrawerArrayAdapter(this, drawerItems);
        drawerList = findViewById(R.id.list_drawer);
        // The empty footer is added before setAdapter, which older Android versions require for
        // footer views.
        drawerList.addFooterView(new View(this));
        drawerList.setAdapter(mAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The menu is closed before anything else, and a tap on the row already stored in
            // drawerPosition stops here. For example, with position 0 current, tapping Calendar
            // only closes the menu.
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Close slide menu
                slidingRootNav.closeMenu();
                // Check if selected drawer item
                if (CalendarManager.drawerPosition == position) {
                    return;
                }
                // Get label of the selected drawer row
                final String label = drawerItems.get(position).getLabel();
                /*
                  Release orientation lock
                 */
                if (!label.equals(getString(R.string.calendar)) && !label.equals(getString(R.string.qibla_compass))) {
                    // Calendar and compass set their own orientation lock, so it is released only
                    // for the other rows.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                /*
                  Show progress
                 */
                if (!label.equals(getString(R.string.reminder_settings))
                        && !label.equals(getString(R.string.quran))
                        && !label.equals(getString(R.string.qibla_compass))
                        && !label.equals(getString(R.string.delaiul_hayrat))) {
                    // A progress fragment fills the frame during the delay. The excluded labels
                    // lead to paths that may show only a toast or a dialog instead of a new
                    // fragment.
                    FragmentManager.showFragment(new ProgressFragment());
                }
                // Set current drawer position to position
                CalendarManager.drawerPosition = position;
                // Refresh drawer selection
                mAdapter.notifyDataSetChanged();
                /*
                  Show fragment
                 */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Calendar
                        if (label.equals(getString(R.string.calendar))) {
                            showCalendar();
                            return;
                        }
                        // Location
                        if (label.equals(getString(R.string.location_settings))) {
                            showFragmentWithActionBar(new LocationFragment(), getString(R.string.location_settings));
                        }
                        // Reminder
                        if (label.equals(getString(R.string.reminders))) {
                            showFragmentWithActionBar(RemindersFragment.newInstance(), getString(R.string.reminder_settings));
                        }
                        // Compass
                        if (label.equals(getString(R.string.qibla_compass))) {
                            showCompass();
                            return;
                        }
                        // Quran
                        if (label.equals(getString(R.string.quran))) {
                            showQuran();
                            return;
                        }
                        // Elifba
                        if (label.equals(getString(R.string.quran_elifba))) {
                            showFragmentWithActionBar(CustomEbooksFragment.newInstance(), getString(R.string.quran_elifba));
                            return;
                        }
                        // Delailul Hayrat
                        if (label.equals(getString(R.string.delaiul_hayrat))) {
                            showDelailulHayrat();
                            return;
                        }
                        // Library
                        if (label.equals(getString(R.string.ebooks_library))) {
                            showFragmentWithActionBar(EbooksFragment.newInstance(), getString(R.string.ebooks_library));
                            return;
                        }
                        // Hatim fragment
                        if (label.equals(getString(R.string.hatim_page_title))) {
                            showFragmentWithActionBar(HatimFragment.newInstance(), getString(R.string.hatim_page_title));
                            return;
                        }
                        //Holy Days
                        if (label.equals(getString(R.string.holy_days))) {
                            showFragmentWithActionBar(HolyDayFragment.newInstance(), getString(R.string.holy_days));
                        }
                        //Monthly Salaat Times
                        if (label.equals(getString(R.string.monthly_salaat_times))) {
                            showFragmentWithActionBar(MonthlySalaatTimesFragment.newInstance(), getString(R.string.monthly_salaat_times));
                        }
                        // Qaza Tracker
                        if (label.equals(getString(R.string.qaza_tracking))) {
                            // The qaza tracker is the one menu target shown without an action bar,
                            // so it does not use showFragmentWithActionBar.
                            hideActionBar();
                            FragmentManager.showFragment(QazaFragment.newInstance());
                        }
                        // Archive
                        if (label.equals(getString(R.string.archive))) {
                            showFragmentWithActionBar(new ArchiveFragment(), getString(R.string.archive));
                        }
                        // Liked
                        if (label.equals(getString(R.string.liked_concise))) {
                            showFragmentWithActionBar(LikedConciseWordFragment.newInstance(), getString(R.string.liked_concise));
                        }
                        // Settings
                        if (label.equals(getString(R.string.settings))) {
                            showFragmentWithActionBar(new SettingsFragment(), getString(R.string.settings));
                        }
                        // About
                        if (label.equals(getString(R.string.about))) {
                            showFragmentWithActionBar(AboutFragment.newInstance(), getString(R.string.about));
                        }
                        // Contact
                        if (label.equals(getString(R.string.contact))) {
                            showFragmentWithActionBar(ContactFragment.newInstance(), getString(R.string.contact));
                        }
                        // Subscribe
                        if (label.equals(getString(R.string.upgrade))) {
                            // The subscription screen is shown with an empty toolbar title.
                            showFragmentWithActionBar(SubscriptionFragment.newInstance(), "");
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Reads the RevenueCat purchaser info. An active entitlement named "Premium" stores the
     * purchased marker and the expiry in milliseconds. Any other result, including an error,
     * clears both to "" and 0.
     */
    private void checkRCSubscript() {
        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(@NonNull PurchaserInfo purchaserInfo) {
                if (purchaserInfo.getEntitlements().get("Premium") != null &&
                        purchaserInfo.getEntitlements().get("Premium").isActive()) {
                    PreferenceManager.setPurchaseToken(PreferenceType.PURCHASED.getString());
                    PreferenceManager.setPurchaseExpireDate(purchaserInfo.getEntitlements().get("Premium").getExpirationDate().getTime());
                    if (PreferenceManager.hasRefreshToken()) {
                        // For a signed-in user, the RevenueCat original app user id is sent to the
                        // server. On success, linkUser re-runs checkSubscript so the server's
                        // expiry is read again.
                        linkUser("Bearer " + PreferenceManager.getAccessToken(), PreferenceManager.getUserId(), purchaserInfo.getOriginalAppUserId(), true);
                    }
                } else {
                    PreferenceManager.setPurchaseExpireDate(0);
                    PreferenceManager.setPurchaseToken("");
                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                PreferenceManager.setPurchaseExpireDate(0);
                PreferenceManager.setPurchaseToken("");
            }
        });
    }

    /**
     * Asks the server for the subscription with the stored access token. A successful body
     * supplies expire_date, which is parsed as UTC and stored in milliseconds; the purchase token
     * is left unchanged on that path.
     */
    private void checkSubscript() {
        apiInterface.checkSubscription("Bearer " + PreferenceManager.getAccessToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        PreferenceManager.setPurchaseExpireDate(CalendarUtility.convertUTCTime(jsonObject.getString("expire_date")).getTime());
                    } catch (JSONException | IOException | ParseException | NullPointerException e) {
                        e.printStackTrace();
                        checkRCSubscript();
                    }
                } else {
                    // A non-success HTTP status first clears the stored expiry and token, then
                    // lets RevenueCat set them again if an entitlement is active.
                    PreferenceManager.setPurchaseExpireDate(0);
                    PreferenceManager.setPurchaseToken("");
                    checkRCSubscript();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure keeps the stored values and relies on the RevenueCat check
                // alone.
                t.printStackTrace();
                checkRCSubscript();
            }
        });
    }

    /**
     * Reports the user-to-RevenueCat link with the given active flag. Only a successful response
     * triggers another checkSubscript; failures are printed and nothing is retried.
     */
    private void linkUser(String token, String userId, String rcId, boolean isActive) {
        apiInterface.linkUser(token, userId, rcId, isActive).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    checkSubscript();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds a custom dialog from dialog_premium. The close control only dismisses it, while the
     * subscription button dismisses it and pushes the subscription screen.
     */
    public void showPremiumAlert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BaseActivity.this);
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_premium, null);
        RelativeLayout closeButton = layoutView.findViewById(R.id.close);
        AppCompatButton openSubscription = layoutView.findViewById(R.id.openSubscription);
        AppCompatImageView logo = layoutView.findViewById(R.id.logo);
        // MULTIPLY tints the logo with the toolbar title color, so it matches the theme.
        logo.setColorFilter(getResources().getColor(R.color.toolbar_title_color), PorterDuff.Mode.MULTIPLY);
        dialogBuilder.setView(layoutView);
        AlertDialog premiumDialog = dialogBuilder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        premiumDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                premiumDialog.dismiss();
            }
        });
        openSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                premiumDialog.dismiss();
                FragmentManager.pushFragment(SubscriptionFragment.newInstance());
            }
        });
        premiumDialog.show();
    }
}
