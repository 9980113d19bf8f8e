package com.dormeno.semerkandtakvimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.constant.LocationType;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.DBManager;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;

import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part of running the app's windows under Robolectric: start an activity, let its work finish, read it. */
public class Host {

    /** Starts the activity an intent names, as the system does, and lets its first work finish. */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start and resume, as the system does, before
        // settling.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper, its clock and background work (AsyncTasks, services' threads) for about two seconds. */
    public static void settle() {
        // 100 rounds of 20 ms each move the looper's clock about 2 s. The real sleep lets other
        // threads run and post their results back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keep the interrupt flag set for the caller and stop settling early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** A saved place (İstanbul, Fatih) with this year's times, texts, holy days and sayings from the stub server. */
    public static Location savePlace() {
        Location location = new Location();
        location.setLocationId(1001);
        location.setParentId(101);
        location.setName("FATİH");
        location.setDisplayName("Fatih");
        location.setParent("İSTANBUL");
        location.setType(LocationType.DISTRICT.getString());
        int year = CalendarUtility.getYear();
        DBManager.addSalaatTimes(year, location);
        DBManager.addSalaatTimes(year + 1, location); // tomorrow and next Friday may be in the next year
        DBManager.addTexts(year);
        DBManager.addHolyDays(year);
        DBManager.addConciseWords();
        LocationManager.addLocation(location);
        DataProvider.update();
        return location;
    }

    /** The texts shown in a window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so the list holds only visible words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero width or height. createBitmap needs at least 1×1, so
        // the size never drops below that.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
