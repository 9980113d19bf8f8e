/*
 * Shows one Quran page image in a scroll view and lays two highlight views over it: a horizontal
 * row tracker bar that the reader taps, drags or advances row by row, and an ayah highlight drawn
 * from rectangles when a verse is long-pressed. Row positions and ayah rectangles are stored in a
 * 615 by 1024 reference space. initTrackerSize derives ratio and offsetY from where the bitmap
 * sits inside ivPage, and detectRowId, animateTracker and reset all map rows through those two
 * fields. The selected ayah, the list of ayahs from it onwards and the start index are read by the
 * hosting QuranFragment singleton, which also drives playback, full-screen toggling and the play
 * and FAB buttons. The current row is saved through PreferenceManager only while this page is the
 * last page read.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.QuranAyah;
import com.dormeno.semerkandtakvimi.data.QuranAyahTracker;
import com.dormeno.semerkandtakvimi.data.QuranTrackerRect;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QuranManager;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class QuranPageFragment extends Fragment implements View.OnTouchListener {
    private static String TAG = "QuranPageFragment";
    /**
     * Reference page size in which row positions and tracker rectangles are expressed; each
     * conversion to view pixels divides the displayed bitmap size by these values.
     */
    private final float DEF_WIDTH = 615;
    private final float DEF_HEIGHT = 1024;
    private ImageView rowTracker, ayahTracker;
    private View view;
    private RelativeLayout portraitView;
    /**
     * Vertical distance in pixels that a fling must cover in GestureListener.onFling, together
     * with SWIPE_THRESHOLD_VELOCITY, before it changes the row.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;

    //  Velocity threshold
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private ImageView ivPage;
    private ScrollView scrollView;
    /**
     * Index into rowPositions of the row the bar sits on; restored from preferences in onCreate.
     */
    private int rowId = 0;
    /**
     * dY holds the gap between the bar's Y and the raw touch Y at ACTION_DOWN, so a drag keeps the
     * grabbed point under the finger.
     */
    float dX;
    float dY;
    /**
     * Vertical movement in pixels beyond which a touch on the row tracker counts as a drag rather
     * than a tap.
     */
    public float MIN_DISTANCE = 10;
    /**
     * Row Y values in reference space, already halved when parsed in onCreateView.
     */
    private int[] rowPositions;
    /**
     * Set by initTrackerSize; until it runs both are 0, so every row maps to view Y 0.
     */
    private float ratio;
    private float offsetY;
    private int rowTrackerHeight;
    private RelativeLayout rootLayout;
    private int pageNo;
    /**
     * Playback list: a copy of the full list while nothing is selected, otherwise the tail
     * starting at the long-pressed ayah, so index 0 is the selected one.
     */
    private List<QuranAyahTracker> quranAyahTrackerList = new ArrayList<>();
    /**
     * Every ayah tracker of this page, in the order returned by QuranManager.
     */
    private List<QuranAyahTracker> quranAyahTrackerAllList = new ArrayList<>();
    /**
     * Polygon trackers searched by trackerPointsByPosition; only fillTrackers assigns them.
     */
    private List<QuranAyahTracker> trackers = new ArrayList<>();
    private QuranAyahTracker selectedQuranAyahTracker;
    /**
     * Index in the full list of the selected ayah; 0 when no ayah is selected.
     */
    private int soundStartIndex = 0;
    /**
     * Position of the last ACTION_DOWN on ivPage, kept because the long-click callback receives no
     * coordinates.
     */
    private float xPos = 0, yPos = 0;

    public QuranPageFragment() {
        // Required empty public constructor
    }

    /**
     * The page number travels in the arguments bundle, so it survives the fragment being recreated
     * by the framework.
     */
    public static QuranPageFragment newInstance(int pageNo) {
        QuranPageFragment fragment = new QuranPageFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_NO", pageNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the saved row only for the page last read; e.g. last page 42 with row 7 gives
        // rowId 7 on page 42 and 0 on page 43.
        if (getArguments() != null) {
            int lastPageNo = PreferenceManager.getLastQuranPageNo();
            int lastPageRowId = PreferenceManager.getLastQuranPageRowId();
            pageNo = getArguments().getInt("PAGE_NO");
            rowId = lastPageNo == pageNo ? lastPageRowId : 0;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Captured only while the scroll view is taller than it is wide, so a landscape layout pass
     * keeps the earlier portrait height.
     */
    private int scrollViewHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_quran_page, container, false);

        rootLayout = view.findViewById(R.id.root_layout);
        scrollView = view.findViewById(R.id.scrollView);
        ivPage = view.findViewById(R.id.ivPage);
        rowTracker = view.findViewById(R.id.ivRowTracker);
        ayahTracker = view.findViewById(R.id.ayahTracker);
        // Only the row tracker is wired to this fragment's own onTouch; ivPage gets its own
        // listener below.
        rowTracker.setOnTouchListener(this);

        // Drops the last comma-separated value and halves the others; e.g. "100,200,300" yields
        // rowPositions {50, 100}.
        String rowPositionsString = QuranManager.getPage(pageNo).getRowPositions();
        String[] pageRowPositionsString = rowPositionsString.split(",");
        rowPositions = new int[pageRowPositionsString.length - 1];
        for (int i = 0; i < pageRowPositionsString.length - 1; i++) {
            rowPositions[i] = (Integer.parseInt(pageRowPositionsString[i]) / 2);
        }
        // The page image is read from the app files directory as <pageNo>.png.
        ivPage.setImageURI(Uri.parse(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_QURAN + pageNo + ".png"));
        if (!PreferenceManager.hasRowTracker())
            hideRowTracker();

        // A release more than 250 ms after the previous one, with under 60 px of vertical travel
        // and no ayah selected, moves the bar to the touched row. A second release within 250 ms
        // toggles full screen and, when audio is idle, rebuilds the tracker geometry. Returning
        // false lets the click and long-click listeners still receive the events.
        ivPage.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_Y_POS_FOR_CLICK = 60;
            private long lastPressTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xPos = event.getX();
                        yPos = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        long pressTime = System.currentTimeMillis();

                        if ((pressTime - lastPressTime) >= 250) {
                            LogUtility.i(TAG, "setOnTouchListener", Math.abs(yPos - event.getY()));
                            if (Math.abs(yPos - event.getY()) < MAX_Y_POS_FOR_CLICK && selectedQuranAyahTracker == null) {
                                // The touch Y is moved up by the bar's height before lookup, so
                                // the chosen row is the first whose mapped Y lies at or below that
                                // shifted point.
                                rowId = detectRowId(event.getY() - rowTracker.getHeight());
                                animateTracker(rowId);
                            }
                        } else {
                            if (QuranFragment.INSTANCE != null) {
                                QuranFragment.INSTANCE.changeFullScreenStatus(!QuranFragment.INSTANCE.isFullScreenActive());


                                if (!QuranFragment.INSTANCE.getExoPlayer().isPlaying())
                                    initTrackerSize();
                            }
                        }
                        // Updated on every release, so a third quick tap is compared with the
                        // second rather than the first.
                        lastPressTime = pressTime;
                        break;
                }
                return false;
            }
        });
        // Hit-tests the last ACTION_DOWN point against the ayah rectangles, but only while audio
        // is not playing.
        ivPage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!QuranFragment.INSTANCE.getExoPlayer().isPlaying())
                    findAyahRect(xPos, yPos);
                return true;
            }
        });

        // A plain tap drops any ayah selection while audio is idle.
        ivPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!QuranFragment.INSTANCE.getExoPlayer().isPlaying())
                    clearAyahSelection();
            }
        });

        // The nested posts measure the scroll view first and then ivPage. In portrait, a page
        // taller than the scroll view is capped to its height; in landscape it wraps its content
        // so the page scrolls. initTrackerSize runs last because ratio and offsetY depend on
        // ivPage's final size.
        scrollView.post(() -> {
            if (scrollView.getHeight() > scrollView.getWidth())
                scrollViewHeight = scrollView.getHeight();

            ivPage.post(() -> {

                if (App.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (scrollViewHeight != 0 && ivPage.getHeight() > scrollViewHeight)
                        ivPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scrollViewHeight));

                } else {
                    ivPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                }

                initTrackerSize();
            });
        });

        // The full list keeps the manager's list object, while the playback list is a separate
        // copy, so clearing or trimming it leaves the full list intact.
        List<QuranAyahTracker> quranAyahTrackers = QuranManager.getQuranAyahTrackersFromPage(pageNo);
        quranAyahTrackerAllList = quranAyahTrackers;
        quranAyahTrackerList.addAll(quranAyahTrackers);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fades the bar in only to 0.1 alpha, so the page text stays readable beneath it.
     */
    public void showRowTracker() {
        rowTracker.setVisibility(View.VISIBLE);
        rowTracker.animate().alpha(0.1f).setDuration(500).start();
    }

    /**
     * Visibility is set as soon as the fade starts, so the bar disappears at once and its alpha
     * ends at 0, ready for the next fade in.
     */
    public void hideRowTracker() {
        rowTracker.animate().alpha(0.0f).setDuration(500).start();
        rowTracker.setVisibility(View.INVISIBLE);
    }

    /**
     * Repeats the sizing done in onCreateView but does not recompute ratio or offsetY; callers
     * that need the bar realigned must also call initTrackerSize.
     */
    public void resizeIvPage() {
        scrollView.post(() -> {
            if (scrollView.getHeight() > scrollView.getWidth())
                scrollViewHeight = scrollView.getHeight();

            ivPage.post(() -> {

                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (scrollViewHeight != 0 && ivPage.getHeight() > scrollViewHeight)
                        ivPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scrollViewHeight));

                } else {
                    ivPage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
            });
        });
    }

    /**
     * Maps a view point into reference space by removing the letterbox margins and dividing by the
     * scale. E.g. a 1230x2048 ivPage filled by the bitmap gives left = top = 0 and ratio 2, so a
     * touch at (400,600) becomes (200,300). On a hit the playback list is trimmed to start at that
     * ayah and the host shows its play controls.
     */
    private void findAyahRect(float xPos, float yPos) {
        float left = getBitmapPositionInsideImageView(ivPage)[0];
        float top = getBitmapPositionInsideImageView(ivPage)[1];
        float ratioX = (ivPage.getWidth() - (left * 2)) / DEF_WIDTH;
        float ratioY = (ivPage.getHeight() - (top * 2)) / DEF_HEIGHT;
        Point realPosPoint = new Point(Math.round((xPos - left) / ratioX), Math.round((yPos - top) / ratioY));
        for (int i = 0; i < quranAyahTrackerAllList.size(); i++) {
            QuranAyahTracker quranAyahTracker = quranAyahTrackerAllList.get(i);
            for (QuranTrackerRect trackerRect : quranAyahTracker.getQuranTrackerRects()) {
                // Each rectangle becomes a four-corner polygon so containsPoint can test it.
                if (containsPoint(realPosPoint, new Point[]{new Point((int) trackerRect.x, (int) trackerRect.y),
                        new Point((int) (trackerRect.x + trackerRect.width), (int) trackerRect.y),
                        new Point((int) (trackerRect.x + trackerRect.width), (int) (trackerRect.y + trackerRect.height)),
                        new Point((int) (trackerRect.x), (int) (trackerRect.y + trackerRect.height))}
                )) {
                    soundStartIndex = i;
                    quranAyahTrackerList.clear();
                    // Trimming the playback list makes index 0 the hit ayah, which selectAyah(0)
                    // highlights and playback starts from.
                    quranAyahTrackerList.addAll(quranAyahTrackerAllList.subList(i, quranAyahTrackerAllList.size()));
                    selectAyah(0);
                    QuranFragment.INSTANCE.showPlayButton();
                    QuranFragment.INSTANCE.showFABMenu();
                    break;
                }
            }
        }

    }

    /**
     * Draws every rectangle of the chosen ayah, scaled, onto a transparent bitmap the size of the
     * displayed page, then lays it over the page at 0.3 alpha. The index refers to
     * quranAyahTrackerList, not to the full list.
     */
    public void selectAyah(int quranTrackerIndex) {
        selectedQuranAyahTracker = quranAyahTrackerList.get(quranTrackerIndex);
        float left = getBitmapPositionInsideImageView(ivPage)[0];
        float top = getBitmapPositionInsideImageView(ivPage)[1];
        float ratioX = (ivPage.getWidth() - left * 2) / DEF_WIDTH;
        float ratioY = (ivPage.getHeight() - top * 2) / DEF_HEIGHT;
        int ayahTrackerWeight = Math.round(DEF_WIDTH * ratioX);
        int ayahTrackerHeight = Math.round(DEF_HEIGHT * ratioY);
        Bitmap ayahTrackerBitmap = Bitmap.createBitmap(ayahTrackerWeight, ayahTrackerHeight, Bitmap.Config.ARGB_8888);
        ayahTracker.setLayoutParams(new RelativeLayout.LayoutParams(ayahTrackerWeight, ayahTrackerHeight));


        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);

        Gson gson = new Gson();
        // The JSON rects are parsed only to find the scroll target; drawing uses
        // getQuranTrackerRects. The list must not be empty, since its first element is read below.
        List<QuranTrackerRect> quranTrackerRects = gson.fromJson(selectedQuranAyahTracker.getRects(), new TypeToken<ArrayList<QuranTrackerRect>>() {
        }.getType());
        for (QuranTrackerRect quranTrackerRect : selectedQuranAyahTracker.getQuranTrackerRects()) {
            // Each new Canvas wraps the same bitmap, so all rectangles build up on one image.
            Canvas canvas = new Canvas(ayahTrackerBitmap);
            canvas.drawRect(quranTrackerRect.x * ratioX,
                    quranTrackerRect.y * ratioY,
                    (quranTrackerRect.x + quranTrackerRect.width) * ratioX,
                    (quranTrackerRect.y + quranTrackerRect.height) * ratioY,
                    paint);

        }
        ayahTracker.setImageBitmap(ayahTrackerBitmap);
        ayahTracker.setAlpha(0.3f);
        // Offsetting by the letterbox margins aligns reference point (0,0) with the bitmap's
        // top-left corner rather than the view's.
        ayahTracker.setX(ivPage.getX() + left);
        ayahTracker.setY(ivPage.getY() + top);
        ayahTracker.setVisibility(View.VISIBLE);

        if (scrollView != null)
            scrollView.smoothScrollTo(0, (int) (quranTrackerRects.get(0).y * ratioY));
        // The row bar is hidden while an ayah highlight is shown.
        if (PreferenceManager.hasRowTracker())
            hideRowTracker();
    }

    /**
     * Restores the full playback list and start index 0. The host hides its play button in
     * full-screen mode and its FAB menu otherwise, and the row bar is shown again through
     * initTrackerSize.
     */
    public void clearAyahSelection() {
        ayahTracker.setImageBitmap(null);
        selectedQuranAyahTracker = null;
        soundStartIndex = 0;
        quranAyahTrackerList.clear();
        quranAyahTrackerList.addAll(quranAyahTrackerAllList);
        if (QuranFragment.INSTANCE.isFullScreenActive())
            QuranFragment.INSTANCE.hidePlayButton();
        else
            QuranFragment.INSTANCE.hideFABMenu();
        if (PreferenceManager.hasRowTracker())
            initTrackerSize();

    }

    /**
     * Pairs trackers with the page's ayahs by index and sets each one's sound path. The first ayah
     * of every sura except 9 also gets a besmele sound, requested as ayet 0. Trackers beyond the
     * ayah count keep their fields.
     */
    private List<QuranAyahTracker> fillAyahTracker() {
        List<QuranAyah> quranAyahs = QuranManager.getAyahsFromPage(pageNo);
        List<QuranAyahTracker> quranAyahTrackers = null;


        //TODO QURAN_TRACKERS ve SOUND dosyalari burada ayarlanir.
        for (int i = 0; i < quranAyahTrackers.size(); i++) {
            if (i < quranAyahs.size()) {
                if (quranAyahs.get(i).getSure() != 9 && quranAyahs.get(i).getAyet() == 1)
                    quranAyahTrackers.get(i).setBesmeleSound(QuranManager.getSoundFilePath(getActivity(), quranAyahs.get(i).getSure(), 0));
                quranAyahTrackers.get(i).setSound(QuranManager.getSoundFilePath(getActivity(), quranAyahs.get(i).getSure(), quranAyahs.get(i).getAyet()));
            }
        }
        return quranAyahTrackers;
    }

    public QuranAyahTracker getSelectedQuranAyahTracker() {
        return selectedQuranAyahTracker;
    }

    /**
     * Returns the field itself, so the caller sees later trimming or clearing by findAyahRect and
     * clearAyahSelection.
     */
    public List<QuranAyahTracker> getQuranAyahTrackerList() {
        return quranAyahTrackerList;
    }

    public int getSoundStartIndex() {
        return soundStartIndex;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public ImageView getIvPage() {
        return ivPage;
    }

    public ImageView getAyahTracker() {
        return ayahTracker;
    }

    /**
     * Maps the point into reference space, looks up the polygon tracker under it and draws that
     * polygon closed back to its first point. Tapping the tracker that is already selected yields
     * null and clears the bar's bitmap.
     */
    private void changeTracker(float xPos, float yPos) {
        //TODO ImageViewdaki gercek resim konumu bulunuyor
        float left = getBitmapPositionInsideImageView(ivPage)[0];
        float top = getBitmapPositionInsideImageView(ivPage)[1];
        float ratioX = (ivPage.getWidth() - left) / DEF_WIDTH;
        float ratioY = (ivPage.getHeight() - top) / DEF_HEIGHT;


        selectedQuranAyahTracker = trackerPointsByPosition(new Point(Math.round(xPos / ratioX), Math.round(yPos / ratioY)));


        if (selectedQuranAyahTracker != null) {
            int rowTrackerWidth = Math.round(DEF_WIDTH * ratioX - left);
            int rowTrackerHeight = Math.round(DEF_HEIGHT * ratioY - top);
            Bitmap bitmap = Bitmap.createBitmap(rowTrackerWidth, rowTrackerHeight, Bitmap.Config.ARGB_8888);
            rowTracker.setLayoutParams(new RelativeLayout.LayoutParams(rowTrackerWidth, rowTrackerHeight));


            Paint paint = new Paint();
            Canvas canvas = new Canvas(bitmap);
            paint.setColor(Color.DKGRAY);
            paint.setStyle(Paint.Style.FILL);
            Path mPath = new Path();
            mPath.moveTo(selectedQuranAyahTracker.getPoints()[0].x * ratioX, selectedQuranAyahTracker.getPoints()[0].y * ratioY);
            for (Point point : selectedQuranAyahTracker.getPoints()) {
                mPath.lineTo(point.x * ratioX, point.y * ratioY);
            }
            mPath.lineTo(selectedQuranAyahTracker.getPoints()[0].x * ratioX, selectedQuranAyahTracker.getPoints()[0].y * ratioY);
            canvas.drawPath(mPath, paint);
            rowTracker.setImageBitmap(bitmap);
            rowTracker.setAlpha(0.3f);
            rowTracker.setX(left);
            rowTracker.setY(top);
        } else {
            rowTracker.setImageBitmap(null);
        }


    }


    private void fillTrackers() {
        try {
            FileInputStream fileInputStream = new FileInputStream(FileSystemUtility.getFilesPath() + FileSystemUtility.FILE_PATH_QURAN_TRACKERS + "/trackers.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
            Gson gson = new Gson();
            trackers = gson.fromJson(reader, new TypeToken<ArrayList<QuranAyahTracker>>() {
            }.getType());
        } catch (IOException e) {
            // There seems to have been some sort of error using this file.
        }
    }

    /**
     * Returns the first tracker whose polygon contains the point, or null when none does or when
     * that tracker is the one already selected, so a repeated tap toggles the selection off.
     */
    private QuranAyahTracker trackerPointsByPosition(Point clickedPoint) {
        for (QuranAyahTracker tracker : trackers) {
            if (containsPoint(clickedPoint, tracker.getPoints())) {
                if (selectedQuranAyahTracker == tracker)
                    return null;
                return tracker;
            }
        }
        return null;
    }


    /**
     * Even-odd ray test: counts polygon edges crossed by a ray running right from p. For the
     * square (0,0),(10,0),(10,10),(0,10) and p = (5,5), only the edge at x = 10 satisfies both
     * conditions, so inside ends true. The division cannot be by zero because the first condition
     * requires the two y values to differ; it is integer division, so the crossing x is truncated.
     */
    private boolean containsPoint(Point p, Point[] points) {
        int j = points.length - 1;
        boolean inside = false;
        for (int i = 0; i < points.length; i++) {
            Point pi = points[i];
            Point pj = points[j];
            //firstly we test, if our test (horisontal) line y coordinate is between y coordinates of i and j points:
            // it is important, that one of the next two conditions is negation of the other
            if ((pi.y > p.y) != (pj.y > p.y) &&
                    //if so, we test if the test point is at left of the intersection of lines:
                    (p.x < ((pj.x - pi.x) * (p.y - pi.y) / (pj.y - pi.y) + pi.x))) {
                inside = !inside;
            }
            j = i;
        }
        return inside;
    }


    /**
     * Vertical extent of a polygon as max y minus min y; points must contain at least one element.
     */
    private int trackerHeight(Point[] points) {
        //TODO track yüksekligini hesapliyoruz.. ama simdilik kullanacagimiz yer yok..
        int min = points[0].y;
        int max = points[0].y;
        for (int i = 0; i < points.length; i++) {
            if (min > points[i].y)
                min = points[i].y;
            if (max < points[i].y)
                max = points[i].y;
        }
        System.out.println(min + " " + max);

        return (max - min);
    }

    /**
     * Horizontal extent as max x minus min x; points must contain at least one element.
     */
    private int trackerWeight(Point[] points) {
        //TODO track agirligini (eni) hesapliyoruz.. ama simdilik kullanacagimiz yer yok..
        int min = points[0].x;
        int max = points[0].x;
        for (int i = 0; i < points.length; i++) {
            if (min > points[i].x)
                min = points[i].x;
            if (max < points[i].x)
                max = points[i].x;
        }
        System.out.println(min + " " + max);

        return (max - min);
    }


    public boolean hasRowTracker() {
        return PreferenceManager.hasRowTracker();
    }

    public int getRowId() {
        return rowId;
    }

    /**
     * Returns the same field as getRowId.
     */
    public int getCurrentRowId() {
        return rowId;
    }

    /**
     * Animates only when the row actually changes, so repeating a call with the current row starts
     * no animation and writes nothing to preferences.
     */
    public void setCurrentRowId(int rowId) {
        if (this.rowId != rowId) {
            this.rowId = rowId;
            animateTracker(rowId);
        }
    }

    /**
     * Drops the view's reference to the page image when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ivPage.setImageBitmap(null);
    }

    /**
     * Moves the bar to row 0 without animation and saves row 0, whatever page was last read.
     */
    public void reset() {
        rowId = 0;
        PreferenceManager.setLastQuranPageRowId(rowId);
        rowTracker.setY(rowPositions[0] * ratio + offsetY);
    }


    boolean isDragging;

    /**
     * Disallowing intercept stops the scroll view from taking over a drag that begins on the bar.
     * A release within 250 ms of the previous one toggles full screen. Otherwise a message 250 ms
     * later decides, if no second tap came: after a drag the bar snaps to a row, after a tap it
     * advances one row, stopping at the last.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (view.getId() == R.id.ivRowTracker)
            view.getParent().requestDisallowInterceptTouchEvent(true);
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case (MotionEvent.ACTION_DOWN):
                LogUtility.i(TAG, "ACTION_DOWN");
                dY = view.getY() - motionEvent.getRawY();
                isDragging = false;
                break;
            case (MotionEvent.ACTION_MOVE):
                LogUtility.i(TAG, "ACTION_MOVE");
                if (Math.abs((view.getY() - motionEvent.getRawY()) - dY) > MIN_DISTANCE) {
                    isDragging = true;

                    view.animate()
                            .y((int) (motionEvent.getRawY() + dY))
                            .setDuration(0)
                            .start();
                }
                break;
            case (MotionEvent.ACTION_UP):
                LogUtility.i(TAG, "ACTION_UP");
                long pressTime = System.currentTimeMillis();

                if (pressTime - lastPressTime <= 250) {
                    if (QuranFragment.INSTANCE != null) {
                        QuranFragment.INSTANCE.changeFullScreenStatus(!QuranFragment.INSTANCE.isFullScreenActive());
                        initTrackerSize();
                    }
                    mHasDoubleClicked = true;
                } else {     // If the user's click is single -.

                    mHasDoubleClicked = false;
                    // The Handler is created on the thread handling touch events and uses that
                    // thread's looper, so the delayed check runs on the UI thread.
                    Handler myHandler = new Handler() {
                        @Override
                        public void handleMessage(Message m) {
                            if (!mHasDoubleClicked) {
                                if (isDragging) {
                                    // Uses the bar's centre, since the height is halved with
                                    // integer division; the first row whose mapped Y is at or
                                    // below that point is chosen.
                                    rowId = detectRowId(rowTracker.getY() - rowTracker.getHeight() / 2);
                                    animateTracker(rowId);
                                } else {
                                    if (rowId < rowPositions.length - 1) {
                                        rowId++;
                                        animateTracker(rowId);
                                    }
                                }
                            }
                        }
                    };

                    Message m = new Message();
                    myHandler.sendMessageDelayed(m, 250);
                }
                lastPressTime = pressTime;

                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Separate from the ivPage listener's own lastPressTime, so double taps on the page and on the
     * bar are timed independently.
     */
    private long lastPressTime;

    boolean mHasDoubleClicked = false;

    /**
     * Linear scan for the first row whose mapped Y is at or below y. E.g. rowPositions {50, 100},
     * ratio 2 and offsetY 10 give 110 and 210: y = 150 gives row 1, and y = 300 matches no row and
     * falls back to 0.
     */
    private int detectRowId(float y) {
        int rowId = 0;
        for (int i = 0, rowPositionsLength = rowPositions.length; i < rowPositionsLength; i++) {
            if (y <= rowPositions[i] * ratio + offsetY) {
                rowId = i;
                break;
            }
        }
        return rowId;
    }


    /**
     * Animates translationY from the bar's current Y to the row's mapped Y over 500 ms with
     * circular ease-out and returns that Y. rowId must be a valid index into rowPositions. The row
     * is saved only while this page is the last page read.
     */
    public int animateTracker(int rowId) {
        int rowY = (int) (rowPositions[rowId] * ratio + offsetY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                Glider.glide(Skill.CircEaseOut, 500, ObjectAnimator.ofFloat(rowTracker, "translationY", rowTracker.getY(), rowY))
        );
        animatorSet.start();
        if (pageNo == PreferenceManager.getLastQuranPageNo())
            PreferenceManager.setLastQuranPageRowId(rowId);
        LogUtility.i(TAG, "animateTracker", rowId);
        return rowY;
    }


    /**
     * Posted so it runs after ivPage's layout. offsetY is the bitmap's top margin, ratio is the
     * displayed height divided by 1024, and the bar is 65 reference units tall. E.g. a 2148 px
     * ivPage showing a 2048 px bitmap gives offsetY 50, ratio 2 and a 130 px bar, after which the
     * page scrolls to the current row.
     */
    public void initTrackerSize() {

        rowTracker.post(new Runnable() {
            @Override
            public void run() {

                offsetY = getBitmapPositionInsideImageView(ivPage)[1];
                ratio = (ivPage.getHeight() - (2 * offsetY)) / DEF_HEIGHT;
                rowTrackerHeight = (int) (65 * ratio);
                rowTracker.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rowTrackerHeight));
                if (PreferenceManager.hasRowTracker()) {
                    showRowTracker();
                }

                int rowY = animateTracker(rowId);
                if (scrollView != null) {

                    LogUtility.i(TAG, "rowY", rowY);
                    scrollView.smoothScrollTo(0, rowY);

                }
            }
        });


    }

    /**
     * Returns {left, top, width, height} of the drawn bitmap, taken from the image matrix scale
     * and the drawable's intrinsic size and assumed centred, or all zeros without a drawable. E.g.
     * a 615x1024 image at scale 1.5 in a 1000x2000 view gives 923x1536 at left 38, top 232.
     */
    public int[] getBitmapPositionInsideImageView(ImageView imageView) {
        int[] ret = new int[4];

        if (imageView == null || imageView.getDrawable() == null)
            return ret;

        // Get image matrix values and place them in an array
        float[] f = new float[9];
        imageView.getImageMatrix().getValues(f);

        // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
        float scaleX = f[Matrix.MSCALE_X];
        float scaleY = f[Matrix.MSCALE_Y];

        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
        Drawable d = imageView.getDrawable();
        int origW = d.getIntrinsicWidth();
        int origH = d.getIntrinsicHeight();

        // Calculate the actual dimensions
        int actW = Math.round(origW * scaleX);
        int actH = Math.round(origH * scaleY);

        ret[2] = actW;
        ret[3] = actH;

        // Get image position
        // We assume that the image is centered into ImageView
        int imgViewW = imageView.getWidth();
        int imgViewH = imageView.getHeight();

        int top = (imgViewH - actH) / 2;
        int left = (imgViewW - actW) / 2;

        ret[0] = left;
        ret[1] = top;

        return ret;
    }

    /**
     * An upward fling of over 100 px at more than 200 px/s moves back one row, or calls reset on
     * row 0; a downward fling advances up to the last row. Returning false leaves the fling
     * unconsumed.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                if (rowId > 0) {
                    rowId--;
                    animateTracker(rowId);
                } else {
                    reset();
                }

            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                if (rowId < rowPositions.length - 1) {
                    rowId++;
                    animateTracker(rowId);
                }
            }
            return false;
        }
    }
}
