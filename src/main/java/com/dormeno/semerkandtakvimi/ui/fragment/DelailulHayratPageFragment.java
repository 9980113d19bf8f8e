/*
 * Shows one page image inside a scroll view and lays a translucent row tracker bar over it. The
 * bar moves to a row when the page is tapped, when the bar is dragged or tapped, or when selectRow
 * gets a playback time. initPagePositions parses the page's comma-separated positions and times
 * into lists. initTrackerSize then derives offsetY and ratio from the laid-out image, and
 * animateTracker and detectRowId use them to convert between row indexes and screen y values, so
 * the sizing must run before tracker placement is correct. The selected row is kept in rowId and
 * saved through PreferenceManager, and DelailulHayratFragment.INSTANCE supplies full-screen
 * toggling, player state and page turning.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DelailulHayratPage;
import com.dormeno.semerkandtakvimi.databinding.FragmentDelailulHayratPageBinding;
import com.dormeno.semerkandtakvimi.manager.DelailulHayratManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;

public class DelailulHayratPageFragment extends Fragment {

    private FragmentDelailulHayratPageBinding binding;
    private final float DEF_WIDTH = 480f;
    /**
     * Reference page height for the stored row positions: ratio is the drawn bitmap height divided
     * by this value.
     */
    private final float DEF_HEIGHT = 724f;
    private DelailulHayratPage delailulHayratPage;
    /**
     * Index into the position list; restored from preferences only when this page is the last
     * saved page.
     */
    private int rowId = 0;
    private int pageNo = 0;
    private int startPage = 0;
    /**
     * Coordinates of the last ACTION_DOWN on the page image, read later by the delayed single-tap
     * handler.
     */
    private float xPos = 0f, yPos = 0f;
    /**
     * Captured only while the scroll view is taller than it is wide; while it is 0 the portrait
     * height cap is skipped.
     */
    private int scrollViewHeight = 0;
    /**
     * dY keeps the offset between the bar's top and the finger at ACTION_DOWN, so the bar follows
     * the finger without jumping.
     */
    private float dX, dY;
    /**
     * True once a move passes MIN_DISTANCE; while true, selectRow ignores playback times.
     */
    private boolean isDragging = false;
    /**
     * Double-tap timer for the tracker bar only; the page listener keeps its own.
     */
    private long lastPressTime;
    /**
     * Vertical travel in pixels before a touch on the bar counts as a drag.
     */
    public float MIN_DISTANCE = 10;

    /**
     * Both stay 0 until initTrackerSize has run, so row-to-screen conversions before then give
     * unscaled values.
     */
    private float offsetY, ratio;
    private int rowTrackerHeight;

    /**
     * The boxed arguments are unboxed by putInt, so passing null throws a NullPointerException.
     */
    public static DelailulHayratPageFragment newInstance(Integer pageNo, Integer startPage) {
        Bundle args = new Bundle();
        args.putInt("pageNo", pageNo);
        args.putInt("startPage", startPage);
        DelailulHayratPageFragment fragment = new DelailulHayratPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNo = getArguments().getInt("pageNo");
        startPage = getArguments().getInt("startPage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_delailul_hayrat_page,
                container, false);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.delailul_hayrat_chapters_page_title);

        String filePath = DelailulHayratManager.getPageFilePath(getActivity(), pageNo);
        binding.imageViewPage.setImageURI(Uri.parse(filePath));

        // The saved page number is relative to startPage: a saved 3 with startPage 10 restores the
        // row only on page 13.
        if (pageNo == PreferenceManager.getLastDelailulHayratPageNo() + startPage) {
            rowId = PreferenceManager.getLastDelailulHayratPageRowId();
        }

        // Posted so the sizes are read after layout. In portrait an image taller than the scroll
        // view is capped to its height, so a 1400 px image in a 1200 px view gets 1200. In
        // landscape it wraps its content and scrolls. The tracker is sized after either case.
        binding.scrollView.post(() -> {
            if (binding.scrollView.getHeight() > binding.scrollView.getWidth()) scrollViewHeight = binding.scrollView.getHeight();
            binding.imageViewPage.post(() -> {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (scrollViewHeight != 0) {
                        int newWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        int newHeight = scrollViewHeight;
                        if (binding.imageViewPage.getHeight() > newHeight)
                            binding.imageViewPage.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
                    }
                } else {
                    binding.imageViewPage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                initTrackerSize();
            });
        });

        // Runs synchronously before the posted runnables, so delailulHayratPage is set before
        // initTrackerSize reads it.
        initPagePositions();

        binding.imageViewPage.setOnTouchListener(new View.OnTouchListener() {

            private static final int MAX_Y_POS_FOR_CLICK = 60;
            // Shadows the fragment field, so page double-taps and tracker double-taps are timed
            // separately.
            private long lastPressTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        xPos = motionEvent.getX();
                        yPos = motionEvent.getY();
                        // Consuming the down event is what lets this listener receive the matching
                        // ACTION_UP.
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        long pressTime = System.currentTimeMillis();

                        // A second release within 250 ms toggles full screen, and the flag cancels
                        // the pending single-tap action.
                        if (pressTime - lastPressTime <= 250) {
                            if (DelailulHayratFragment.INSTANCE != null) {
                                DelailulHayratFragment.INSTANCE.changeFullScreenStatus(!DelailulHayratFragment.INSTANCE.isFullScreenActive());
                            }
                            mHasDoubleClicked = true;
                        } else {     // If not double click....
                            mHasDoubleClicked = false;
                            // The single-tap action waits 250 ms so a second tap can cancel it. It
                            // runs only when the player is idle and the page has rows, and it
                            // moves the bar to the row under the finger.
                            Handler myHandler = new Handler() {  // Create handler
                                public void handleMessage(Message m) {
                                    if (!mHasDoubleClicked && !DelailulHayratFragment.INSTANCE.getExoPlayer().isPlaying() && !delailulHayratPage.getPositionList().isEmpty()) {
                                        // Half the bar height is subtracted so the bar centres on
                                        // the touch: yPos 500 with a 60 px bar probes y 470.
                                        rowId = detectRowId(yPos - binding.imageViewRowTracker.getHeight() / 2);
                                        animateTracker(rowId);
                                    }
                                }
                            };
                            Message m = new Message();
                            myHandler.sendMessageDelayed(m, 250);   // send message after a delay of 250 milli second
                        }
                        lastPressTime = pressTime;
                    }
                }
                return false;
            }
            // Listener-level flag, written on each release and read when the delayed message
            // arrives.
            boolean mHasDoubleClicked = false;
        });

        binding.imageViewRowTracker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.imageViewRowTracker) {
                    // Stops the scroll view from taking the gesture, so a vertical drag moves the
                    // bar instead of scrolling the page.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                switch (event.getAction()&MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        dY = view.getY() - event.getRawY();
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Compares the current finger-to-bar offset with the one captured on down;
                        // the zero-duration animation keeps the bar at the original grab offset.
                        if (Math.abs((view.getY() - event.getRawY()) - dY) > MIN_DISTANCE) {
                            isDragging = true;
                            view.animate()
                                    .y((int) (event.getRawY()+ dY))
                                    .setDuration(0)
                                    .start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        long pressTime = System.currentTimeMillis();
                        // Full screen changes the image size, so the tracker is re-measured after
                        // toggling.
                        if (pressTime - lastPressTime < 250) {
                            if (DelailulHayratFragment.INSTANCE != null) {
                                DelailulHayratFragment.INSTANCE.changeFullScreenStatus(!DelailulHayratFragment.INSTANCE.isFullScreenActive());
                                initTrackerSize();
                            }
                        } else if (isDragging) {
                            // When a drag ends, the bar snaps to the nearest row at or below its
                            // centre. If audio is playing, the parent is asked to restart
                            // playback.
                            rowId = detectRowId(binding.imageViewRowTracker.getY() - binding.imageViewRowTracker.getHeight() / 2);
                            animateTracker(rowId);
                            if (DelailulHayratFragment.INSTANCE.getExoPlayer().isPlaying())
                                DelailulHayratFragment.INSTANCE.restartPlaying();
                        } else {
                            // A plain tap moves one row down and stops at the last row.
                            if (rowId < delailulHayratPage.getPositionList().size() - 1) {
                                rowId++;
                                animateTracker(rowId);
                            }
                        }
                        lastPressTime = pressTime;
                        isDragging = false;
                        break;
                    default:
                        // Other actions are not consumed and fall through to other handlers.
                        return false;
                }
                return true;
            }
        });


        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public int getCurrentRowId() {
        return rowId;
    }

    /**
     * Returns the stored, unscaled position, not the on-screen y.
     */
    public int getCurrentRowPosition() {
        return delailulHayratPage.getPositionList().get(rowId);
    }

    /**
     * Milliseconds, as converted in initPagePositions.
     */
    public long getCurrentRowTime() {
        return delailulHayratPage.getTimeList().get(rowId);
    }

    public DelailulHayratPage getDelailulHayratPage() {
        return delailulHayratPage;
    }

    private void initPagePositions() {

        delailulHayratPage = DelailulHayratManager.getTrackerFromPage(pageNo);

        // Both lists are cleared first, so calling this again does not append duplicate entries.
        delailulHayratPage.getPositionList().clear();
        String[] positions = delailulHayratPage.getPositions().split(",");
        // The last field is never added: "10,50,90" yields 10 and 50, and a string with a single
        // field leaves the list empty.
        if (positions.length > 1) {
            for (int i = 0; i < positions.length-1; i++) {
                delailulHayratPage.getPositionList().add(Integer.valueOf(positions[i]));
            }
        }

        delailulHayratPage.getTimeList().clear();
        String[] times = delailulHayratPage.getTimes().split(",");
        // Times are read as seconds and stored as milliseconds: "0,2.5" gives 0 and 2500. A single
        // field leaves the list empty.
        if (times.length > 1) {
            for (int i = 0; i < times.length; i++) {
                delailulHayratPage.getTimeList().add((long) (Float.parseFloat(times[i]) * 1000));
            }
        }
    }

    public void initTrackerSize() {

        // Posted so the image has its final size. For example, a 1200 px image view with offsetY 0
        // gives a ratio of about 1.657 and a bar 107 px high, from 65 reference units.
        binding.imageViewRowTracker.post(new Runnable() {
            @Override
            public void run() {
                offsetY = getBitmapPositionInsideImageView(binding.imageViewPage)[1];
                ratio = (binding.imageViewPage.getHeight() - offsetY*2) / DEF_HEIGHT;
                rowTrackerHeight = (int) (65 * ratio);

                binding.imageViewRowTracker.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowTrackerHeight));

                // The bar is shown only when it is enabled in preferences and the page has rows.
                // During playback it starts at row 0.
                if (PreferenceManager.hasDelailulHayratRowTracker() && !delailulHayratPage.getPositionList().isEmpty()) {
                    showRowTracker();
                    if (DelailulHayratFragment.INSTANCE.getExoPlayer().isPlaying()) animateTracker(0);
                    else animateTracker(rowId);
                }else hideRowTracker();
            }
        });
    }

    public void showRowTracker() {
            binding.imageViewRowTracker.setVisibility(View.VISIBLE);
            // Fades to 10% opacity only, so the bar stays a faint overlay.
            binding.imageViewRowTracker.animate().alpha(0.1f).setDuration(500).start();
    }

    public void hideRowTracker() {
        binding.imageViewRowTracker.animate().alpha(0f).setDuration(500).start();
        binding.imageViewRowTracker.setVisibility(View.INVISIBLE);
    }

    /**
     * The parameter shadows the field, so rowId itself is unchanged here. Indexes past the end are
     * clamped to the last row. Screen y is offsetY plus position times ratio: offset 20, position
     * 100 and ratio 1.5 give 170. The method moves the bar, scrolls to that y and saves the index.
     */
    public int animateTracker(int rowId) {
        if (rowId >= delailulHayratPage.getPositionList().size()) rowId = delailulHayratPage.getPositionList().size()-1;
        int pos = (int)(offsetY + delailulHayratPage.getPositionList().get(rowId) * ratio);
        binding.imageViewRowTracker.setY(pos);
        binding.scrollView.smoothScrollTo(0, pos);
        PreferenceManager.setLastDelailulHayratPageRowId(rowId);
        return pos;
    }

    /**
     * Picks the row whose time interval [t_i, t_{i+1}) contains the time. With times 0, 2500 and
     * 5000, time 3000 picks row 1, 5000 picks row 2 and 6000 turns the page. A time before the
     * first entry changes nothing.
     */
    public void selectRow(long time) {
        int size = delailulHayratPage.getTimeList().size();
        if (!isDragging) {
            for(int i = 0; i < size; i++) {
                if (time > delailulHayratPage.getTimeList().get(size-1)) {
                    DelailulHayratFragment.INSTANCE.toNextPage();
                    break;
                }
                long nextTime = -1;
                if (i < size-1) {
                    nextTime = delailulHayratPage.getTimeList().get(i+1);
                }
                if (time >= delailulHayratPage.getTimeList().get(i) && (nextTime == -1 || time < nextTime)) {
                    animateTracker(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns the first row whose scaled screen y is at or below the probe; a probe past every row
     * gives the last index.
     */
    private int detectRowId(float yPos) {

        for (int i = 0; i < delailulHayratPage.getPositionList().size(); i++) {
            float pos = offsetY + delailulHayratPage.getPositionList().get(i) * ratio;
            if (yPos <= pos) {
                return i;
            }
        }
        return delailulHayratPage.getPositionList().size()-1;
    }

    /**
     * Repeats the sizing from onCreateView but does not re-measure the tracker; callers needing
     * the bar resized also call initTrackerSize.
     */
    public void resizeImageViewPage() {
        binding.scrollView.post(() -> {
            if (binding.scrollView.getHeight() > binding.scrollView.getWidth()) scrollViewHeight = binding.scrollView.getHeight();
            binding.imageViewPage.post(() -> {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (scrollViewHeight != 0) {
                        int newWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        int newHeight = scrollViewHeight;
                        if (binding.imageViewPage.getHeight() > newHeight)
                            binding.imageViewPage.setLayoutParams(new RelativeLayout.LayoutParams(newWidth, newHeight));
                    }
                } else {
                    binding.imageViewPage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            });
        });
    }

    /**
     * Returns {offsetX, offsetY, drawnWidth, drawnHeight} of the drawable, or all zeros without
     * one. The offsets assume the image is centred: a 1200 px view showing a 1100 px drawing gives
     * offsetY 50.
     */
    public int[] getBitmapPositionInsideImageView(ImageView imageView) {
        int[] ret = new int[4];

        if (imageView == null || imageView.getDrawable() == null) {
            return ret;
        }

        // Get image matrix values and place them in an array
        float[] f = new float[9];
        imageView.getImageMatrix().getValues(f);

        // scale Matrix x and y factors
        float scaleX = f[Matrix.MSCALE_X];
        float scaleY = f[Matrix.MSCALE_Y];

        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
        Drawable d = imageView.getDrawable();
        int origW = d.getIntrinsicWidth();
        int origH = d.getIntrinsicHeight();

        // Calculate the actual dimensions
        int realW = Math.round(origW * scaleX);
        int realH = Math.round(origH * scaleY);

        ret[2] = realW;
        ret[3] = realH;

        // Get the offset x,y position from the upper left corner
        int imageViewW = imageView.getWidth();
        int imageViewH = imageView.getHeight();
        int offsetY = (imageViewH - realH) / 2;
        int offsetX = (imageViewW - realW) / 2;

        ret[0] = offsetX;
        ret[1] = offsetY;

        return ret;
    }
}
