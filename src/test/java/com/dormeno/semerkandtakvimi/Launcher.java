package com.dormeno.semerkandtakvimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QazaManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does, under Robolectric: the App is brought up from the manifest, MainActivity is
 * started, and each window it opens in turn; it prints what the App's start made and each window's texts, and writes
 * a picture of each window under target/. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // JUnit runs this class's test so the Robolectric runner brings up the app. main itself
        // runs outside Android.
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code is 0 only when the test passed, so the start command can see a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("== " + App.getName() + " " + App.VERSION_NAME + " started");
        System.out.println("Reminders: " + ReminderManager.getReminders().size() + ", qazas (salaat): " + QazaManager.getQazas("salaat").size());
        for (String migration : AppStartTest.MIGRATIONS) {
            System.out.println("Migration " + migration + ": " + (PreferenceManager.hasMigration(migration) ? "done" : "not done"));
        }
        Activity activity = Host.start(MainActivity.class, new Intent());
        // This opens at most three windows and stops early once a window starts no further
        // activity.
        for (int window = 1; activity != null && window <= 3; window++) {
            String picture = "target/launcher-" + window + "-" + activity.getClass().getSimpleName() + ".png";
            Host.screenshot(activity, picture);
            System.out.println("== " + activity.getClass().getSimpleName() + " (" + picture + ")");
            Host.texts(activity).forEach(text -> System.out.println("  " + text));
            // Robolectric records the next intent instead of starting it, so it is started here by
            // hand.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The class is loaded by the intent's component name.
            activity = next == null ? null : Host.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
    }
}
