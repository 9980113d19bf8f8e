/*
 * Keeps one FragmentActivity and one container view id, both set by init, and sends every fragment
 * change in that container through the activity's support FragmentManager. showFragment empties
 * the back stack and installs a root screen with the drawer icon, while pushFragment stacks a
 * screen on the back stack and switches the action bar to an up arrow. The pop methods undo pushes
 * and bring the drawer icon back once the stack is empty. The is...Showing checks compare the
 * fragment now in the container with one class. init must run before any other method, because all
 * of them read the stored activity or container id.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.os.Build;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.ui.fragment.AboutFragmentOld;
import com.dormeno.semerkandtakvimi.ui.fragment.ArchiveFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.BackgroundCategoryFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.BackgroundImageFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.CompassFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.ContactFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.CustomEBookDetailFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.DelailulHayratBookmarksFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.DelailulHayratFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.EBookDetailFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.HolyDayFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.LocationFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.MonthlySalaatTimesFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.MyHatimFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.QazaCalculatingFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.QuranBookmarksFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.QuranFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.RemindersFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.SettingsFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.SubscriptionFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.SurahsFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.UserAccountFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.UserAlarmTonesFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.UserAuthenticationFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.UserBackgroundImageFragment;
import com.dormeno.semerkandtakvimi.ui.fragment.theme1.CalendarFragment;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

public class FragmentManager {
    /**
     * Container view id whose content every transaction replaces and that getCurrentFragment looks
     * up.
     */
    private static int frameLayout;
    /**
     * The navigation methods cast this activity to both AppCompatActivity (for the action bar) and
     * BaseActivity (for its drawer toggle), so init must be given an activity that is both.
     */
    private static FragmentActivity fragmentActivity;

    /**
     * A later call replaces both values, so every following call acts on the newest activity and
     * container.
     */
    public static void init(FragmentActivity fragmentActivity, int frameLayout) {
        FragmentManager.fragmentActivity = fragmentActivity;
        FragmentManager.frameLayout = frameLayout;
    }

    public static Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(frameLayout);
    }

    /**
     * The entry one below the top of the back stack is found by name, which matches a fragment tag
     * because pushFragment uses the class simple name for both; with fewer than two entries the
     * result is null.
     */
    public static Fragment getPreviousFragment() {
        Fragment previousFragment = null;

        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count > 1) {

            // With three entries, count is 3 and index count - 2 = 1 reads the second entry from
            // the bottom.
            String backEntry = getSupportFragmentManager().getBackStackEntryAt(count - 2).getName();
            LogUtility.i("backEntry", backEntry);
            // Still null when no added fragment carries that tag.
            previousFragment = getSupportFragmentManager().findFragmentByTag(backEntry);

        }

        return previousFragment;
    }

    public static int getBackStackEntryCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Installs a root screen: null or already added fragments are ignored, the back stack is
     * cleared, the drawer icon is shown and the container content is replaced, tagged with the
     * class simple name so tag lookups find it.
     */
    public static void showFragment(Fragment fragment) {
        if (fragment == null || fragment.isAdded())
            return;

        // Activity.isDestroyed exists only from API 17, so older devices skip this check and go
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentActivity != null && fragmentActivity.isDestroyed())
            return;

        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once, so the new root does
        // not sit above earlier pushed screens.
        getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);

        ((AppCompatActivity) fragmentActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) fragmentActivity).toggle.syncState();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(frameLayout, fragment, fragment.getClass().getSimpleName());
        // commitAllowingStateLoss does not throw after the activity has saved its state, but this
        // change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the container content while keeping the previous screen on the back stack for the
     * back action, and shows the up arrow in place of the drawer icon.
     */
    public static void pushFragment(Fragment fragment) {
        if (fragment.isAdded())
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentActivity != null && fragmentActivity.isDestroyed())
            return;

        ((AppCompatActivity) fragmentActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(frameLayout, fragment, fragment.getClass().getSimpleName());
        // The back stack entry name equals the fragment tag, which getPreviousFragment and
        // popBackStack(String) depend on.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pops only the top entry and does it at once, so the count read afterwards already reflects
     * the pop; an empty stack means a root screen is showing again, so the drawer icon returns.
     */
    public static void popBackStackImmediate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentActivity != null && fragmentActivity.isDestroyed())
            return;

        ActionBar actionBar = ((AppCompatActivity) fragmentActivity).getSupportActionBar();
        getSupportFragmentManager().popBackStackImmediate(null, 0);

        // Show drawer icon...
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) fragmentActivity).toggle.syncState();
        }
    }

    /**
     * popBackStack only queues the pop, so the count read next still includes the entry being
     * removed; subtracting one predicts the count after the pop, e.g. one entry gives 1 - 1 = 0
     * and the drawer icon returns.
     */
    public static void popBackStack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentActivity != null && fragmentActivity.isDestroyed())
            return;

        ActionBar actionBar = ((AppCompatActivity) fragmentActivity).getSupportActionBar();
        getSupportFragmentManager().popBackStack(null, 0);

        // Show drawer icon...
        if ((getSupportFragmentManager().getBackStackEntryCount() - 1) <= 0) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) fragmentActivity).toggle.syncState();
        }
    }

    /**
     * Pops at once back to the newest entry named tag, keeping that entry because the flags are 0;
     * tags are class simple names such as "QuranFragment", and a name that is not on the stack
     * pops nothing.
     */
    public static void popBackStack(String tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentActivity != null && fragmentActivity.isDestroyed())
            return;

        ActionBar actionBar = ((AppCompatActivity) fragmentActivity).getSupportActionBar();
        getSupportFragmentManager().popBackStackImmediate(tag, 0);

        // Show drawer icon...
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) fragmentActivity).toggle.syncState();
        }
    }

    /**
     * Needs init to have stored the activity first.
     */
    public static androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        return fragmentActivity.getSupportFragmentManager();
    }

    /**
     * Each theme has its own CalendarFragment class: theme 1 checks the theme1 class and any other
     * theme value checks the theme2 class.
     */
    public static boolean isCalendarFragmentShowing() {
        if (PreferenceManager.getApplicationTheme() == 1)
            return getCurrentFragment() instanceof com.dormeno.semerkandtakvimi.ui.fragment.theme1.CalendarFragment;
        else
            return getCurrentFragment() instanceof com.dormeno.semerkandtakvimi.ui.fragment.theme2.CalendarFragment;
    }
    /**
     * Like the checks below, this is false when the container is empty, since instanceof on null
     * yields false.
     */
    public static boolean isQuranFragmentShowing() {
        return getCurrentFragment() instanceof QuranFragment;
    }
    public static boolean isQuranBookmarksFragmentShowing() {
        return getCurrentFragment() instanceof QuranBookmarksFragment;
    }
    public static boolean isSurahsFragmentShowing() { return getCurrentFragment() instanceof SurahsFragment; }
    public static boolean isAllHolydayFragmentShowing() {
        return getCurrentFragment() instanceof HolyDayFragment;
    }
    public static boolean isMonthlySalaatTimesFragmentShowing() {
        return getCurrentFragment() instanceof MonthlySalaatTimesFragment;
    }
    public static boolean isLocationFragmentShowing() {
        return getCurrentFragment() instanceof LocationFragment;
    }
    public static boolean isCompassFragmentShowing() {
        return getCurrentFragment() instanceof CompassFragment;
    }
    public static boolean isArchiveFragmentShowing() {
        return getCurrentFragment() instanceof ArchiveFragment;
    }
    public static boolean isSettingsFragmentShowing() {
        return getCurrentFragment() instanceof SettingsFragment;
    }
    public static boolean isAboutFragmentShowing() {
        return getCurrentFragment() instanceof AboutFragmentOld;
    }
    public static boolean isRemindersFragmentShowing() {
        return getCurrentFragment() instanceof RemindersFragment;
    }
    public static boolean isContactFragmentShowing() {
        return getCurrentFragment() instanceof ContactFragment;
    }
    public static boolean isBackgroundCategoryFragmentShowing() {return getCurrentFragment() instanceof BackgroundCategoryFragment;}
    public static boolean isBackgroundImageFragmentShowing() {return getCurrentFragment() instanceof BackgroundImageFragment;}
    public static boolean isUserBackgroundImageFragmentShowing() {return getCurrentFragment() instanceof UserBackgroundImageFragment;}

    public static boolean isQazaCalculatingFragmentShowing() {return getCurrentFragment() instanceof QazaCalculatingFragment;}

    public static boolean isUserAlarmTonesFragmentShowing() {return getCurrentFragment() instanceof UserAlarmTonesFragment;}

    public static boolean isUserEBookDetailFragmentShowing() {return getCurrentFragment() instanceof EBookDetailFragment;}
    public static boolean isCustomEBookDetailFragmentShowing() {return getCurrentFragment() instanceof CustomEBookDetailFragment;}
    public static boolean isSubscriptionFragmentShowing() {return getCurrentFragment() instanceof SubscriptionFragment;}
    public static boolean isMyHatimFragmentShowing() { return getCurrentFragment() instanceof MyHatimFragment; }
    public static boolean isDelailulHayratFragmentShowing() { return getCurrentFragment() instanceof DelailulHayratFragment; }
    public static boolean isDelailulHayratBookmarksFragmentShowing() { return getCurrentFragment() instanceof DelailulHayratBookmarksFragment; }
    public static boolean isUserAuthenticationFragmentShowing() {return getCurrentFragment() instanceof UserAuthenticationFragment;}
    public static boolean isUserAccountFragmentShowing() {return getCurrentFragment() instanceof UserAccountFragment;}
}
