package com.dormeno.semerkandtakvimi.ui.fragment;

import static com.dormeno.semerkandtakvimi.ui.fragment.QuranTest.drawer;
import static com.dormeno.semerkandtakvimi.ui.fragment.QuranTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.HatimCuz;
import com.dormeno.semerkandtakvimi.manager.QuranManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/** Hatim from the drawer: the shared hatims' cüz taken, refused within three hours, given back and marked read. */
@RunWith(RobolectricTestRunner.class)
public class HatimTest {

    /**
     * The take is checked three ways: the manager's record, and the owned and selected flags in
     * the list.
     */
    @Test
    public void aFreeCuzIsTakenASecondRefusedForThreeHoursAndTheFirstGivenBack() {
        MainActivity activity = openHatims();
        HatimCuz taken = take(activity);
        assertEquals(taken.getCuzId(), QuranManager.getLastRegisteredCuz().getCuzId());
        assertTrue(cuz(activity, taken.getCuzId()).isOwned());
        assertTrue(cuz(activity, taken.getCuzId()).isSelected());
        // With one cüz already held, tapping another free one brings the time alert instead of the
        // take question.
        tapFreeCuz(activity);
        assertEquals(activity.getString(R.string.hatim_dialog_cuz_time_alert_text), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());
        ListView mine = myHatims(activity);
        mine.getChildAt(0).findViewById(R.id.delete).performClick(); // "İptal": give it back
        ok();
        assertEquals(0, mine.getCount());
        assertTrue(QuranManager.getRegisteredCuzList().isEmpty());
        // Back on the hatim list the data is loaded again, so the given-back cüz shows as free.
        activity.onBackPressed();
        Host.settle();
        assertFalse(cuz(activity, taken.getCuzId()).isOwned());
    }

    @Test
    public void aTakenCuzIsMarkedRead() {
        MainActivity activity = openHatims();
        HatimCuz taken = take(activity);
        ListView mine = myHatims(activity);
        TextView markAsRead = mine.getChildAt(0).findViewById(R.id.mark_as_read);
        assertEquals(activity.getString(R.string.mark_as_read), markAsRead.getText().toString());
        markAsRead.performClick();
        Host.settle();
        assertTrue(QuranManager.getLastRegisteredCuz().isComplete());
        assertEquals(activity.getString(R.string.read), ((TextView) mine.getChildAt(0).findViewById(R.id.mark_as_read)).getText().toString());
        assertEquals(taken.getCuzId(), QuranManager.getLastRegisteredCuz().getCuzId());
    }

    /**
     * Two hatims are expected. A load started again on resume must replace the list, not append to
     * it, or the groups would double.
     */
    @Test
    public void aLoadRestartedByAReturnListsEachHatimOnceAndAnAnswerComingAfterLeavingIsBorne() throws Exception {
        Host.savePlace();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Host.settle();
        // The request queue is blocked before the drawer tap, so the hatim load is still pending
        // when the activity pauses and resumes.
        CompletableFuture<Void> network = slowNetwork();
        ((ListView) controller.get().findViewById(R.id.list_drawer)).performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the hatims load, and the user is back before they come
        controller.pause().resume();
        network.complete(null);
        Host.settle();
        MainActivity activity = controller.get();
        assertEquals(2, ((ExpandableListView) shown(activity).getView().findViewById(R.id.hatimList)).getExpandableListAdapter().getGroupCount());
        HatimCuz cuz = tapFreeCuz(activity);
        // Posting straight to the service as another phone takes the cüz between the question and
        // the user's yes.
        HttpURLConnection other = (HttpURLConnection) new URL("https://service.example/cuz-api/" + cuz.getCuzId()).openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write("Phone=1&IsOwned=true".getBytes());
        assertEquals(200, other.getResponseCode()); // someone else takes it meanwhile
        // Holds the take request so its refusal arrives only after the hatim screen is left.
        network = slowNetwork();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        drawer(activity, 0); // left before the refusal comes
        network.complete(null);
        Host.settle();
        // A refusal that comes after leaving must neither crash nor record the cüz.
        assertNull(QuranManager.getLastRegisteredCuz());
    }

    /** Holds the app's background work (its requests) until the returned future is completed. */
    private static CompletableFuture<Void> slowNetwork() {
        // The serial executor runs one task at a time. This join holds it, so every app task
        // queued after it waits until the future is completed.
        CompletableFuture<Void> network = new CompletableFuture<>();
        AsyncTask.SERIAL_EXECUTOR.execute(network::join);
        return network;
    }

    private static MainActivity openHatims() {
        Host.savePlace();
        MainActivity activity = Host.start(MainActivity.class, new Intent());
        // Drawer entry 5 is the hatims.
        drawer(activity, 5);
        return activity;
    }

    /** Taps the first free cüz and says yes: it is posted and saved as mine. */
    private static HatimCuz take(MainActivity activity) {
        HatimCuz cuz = tapFreeCuz(activity);
        ok();
        return cuz;
    }

    private static HatimCuz tapFreeCuz(MainActivity activity) {
        ExpandableListView list = shown(activity).getView().findViewById(R.id.hatimList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                HatimCuz cuz = (HatimCuz) adapter.getChild(g, c);
                if (!cuz.isOwned()) {
                    // A child of a collapsed group has no flat position, so its group is expanded
                    // before the position is asked for.
                    list.expandGroup(g);
                    Host.settle();
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, flat);
                    Host.settle();
                    return cuz;
                }
            }
        }
        // Every listed cüz is owned, so there is nothing left to take.
        throw new AssertionError("no free cüz");
    }

    private static HatimCuz cuz(MainActivity activity, String id) {
        ExpandableListAdapter adapter = ((ExpandableListView) shown(activity).getView().findViewById(R.id.hatimList)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((HatimCuz) adapter.getChild(g, c)).getCuzId().equals(id)) return (HatimCuz) adapter.getChild(g, c);
            }
        }
        throw new AssertionError("no cüz " + id);
    }

    private static ListView myHatims(MainActivity activity) {
        // My hatims opens from the options menu, not the drawer.
        shadowOf(activity).clickMenuItem(R.id.cuz_list);
        Host.settle();
        assertTrue(shown(activity) instanceof MyHatimFragment);
        return shown(activity).getView().findViewById(R.id.hatimList);
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Host.settle();
    }
}
