/*
 * Shows Quran pages in a ViewPager whose positions run in reverse of page numbers, and plays page
 * recitations through MyExoPlayer. A play press checks the stored reader's sounds and builds a
 * playlist of the page's ayahs. The player listener then highlights each ayah, turns to the next
 * page when the list ends, and stops at the bound chosen in the play menu. Playback state is kept
 * in shared fields; stopPlaying clears the bound, so a page change must save it first. The toolbar
 * holds drawer, bookmark and settings buttons, and the settings dialogs set the row tracker,
 * target page, color, reader and speed.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.QuranPagerAdapter;
import com.dormeno.semerkandtakvimi.adapter.QuranReaderAdapter;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.QuranAyah;
import com.dormeno.semerkandtakvimi.data.QuranPage;
import com.dormeno.semerkandtakvimi.data.QuranReader;
import com.dormeno.semerkandtakvimi.data.Surah;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QuranBookmarkManager;
import com.dormeno.semerkandtakvimi.manager.QuranManager;
import com.dormeno.semerkandtakvimi.media.AudioPlayer;
import com.dormeno.semerkandtakvimi.media.MyExoPlayer;
import com.dormeno.semerkandtakvimi.service.QuranDownloadService;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.ActivityUtility;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.MaterialIconUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuranFragment extends Fragment {

    private static String TAG = "QuranFragment";
    /**
     * Holds the most recently created instance; onCreate assigns it and this class never resets
     * it.
     */
    public static QuranFragment INSTANCE;

    /**
     * Menu ids that the three play-menu buttons pass to playFromFabMenu; they choose whether
     * playback stops at the end of this page, this surah or this juz.
     */
    private final int PLAY_SOUND_END_PAGE = 0;
    private final int PLAY_SOUND_END_SURE = 1;
    private final int PLAY_SOUND_END_CUZ = 2;
    /**
     * Quran page number being shown, not the ViewPager position; getPageNo converts between the
     * two.
     */
    private int currentPageNo = 0;

    private ViewPager viewPager;
    private QuranPagerAdapter quranPagerAdapter;
    private LinearLayout btnDrawerMenu;
    private LinearLayout btnBookmark;
    private LinearLayout btnSettings;
    private RelativeLayout btnPlay;
    private RelativeLayout btnPlayMenu1;
    private RelativeLayout btnPlayMenu2;
    private RelativeLayout btnPlayMenu3;
    private RelativeLayout btnPlayMenuFAB1;
    private RelativeLayout btnPlayMenuFAB2;
    private RelativeLayout btnPlayMenuFAB3;
    private Toolbar toolbar;
    private TextView tvPageInfo;
    private ImageView bookmarkIcon;
    private AppCompatImageView playIcon;
    private LinearLayout menu;
    private LinearLayout rootLayout;
    private MenuPopupHelper settingsMenu;
    private WheelPicker wheelLeft;
    private WheelPicker wheelCenter;
    private WheelPicker wheelRight;
    /**
     * Plays whole page playlists; its listener drives ayah highlighting and the move to the next
     * page.
     */
    private MyExoPlayer exoPlayer;
    /**
     * Plays single files: a selected ayah tracker's sound, and the reader previews in the reader
     * dialog.
     */
    private AudioPlayer audioPlayer;
    /**
     * Reader tapped in the reader dialog, or the stored default found by FetchReaderAsyncTask; it
     * is sent to the download service as JSON.
     */
    private QuranReader selectedQuranReader;

    /**
     * Playlist built by getSoundsFromFiles for the page being played. It can hold more entries
     * than the page has ayahs, so player window indexes are corrected by soundStart.
     */
    private List<String> soundPaths;
    // page color
    private String pageColor;

    /**
     * Index of the playing ayah, counted from the page fragment's sound start index; used for
     * highlighting and for re-selection after layout changes.
     */
    private int indexOfPageSound = 0;
    /**
     * Number of paths ending in 001.mp3 (other than 009001.mp3) that have started in the current
     * playlist; subtracted from the player window index.
     */
    private int soundStart = 0;
    /**
     * Page, and playlist-relative ayah index, at which playback should stop. A value of -1 in both
     * means there is no bound. playFromFabMenu sets them and stopPlaying clears them.
     */
    private int playLastPage = -1;
    private int playLastPageIndex = -1;

    /**
     * Stays true while playback may continue. It is cleared once the bound ayah is reached, which
     * makes the next track change stop playback and blocks the move to the next page at the end of
     * a playlist.
     */
    private boolean isSoundsPlaying = true;
    /**
     * Records whether the toolbar, play button and system UI are hidden; changeFullScreenStatus is
     * the only writer.
     */
    private boolean isFullScreenActive = false;
    /**
     * True while the three play-menu buttons are shown; decides whether the play button closes the
     * menu or starts playback.
     */
    private boolean isFabMenuActive = false;
    private boolean isPlayingResumeOnRotation = false;

    public QuranFragment() {
        // Required empty public constructor
    }

    public static QuranFragment newInstance() {
        return newInstance(0);
    }

    /**
     * Builds the fragment for a page number; onCreate reads PAGE_NO back into currentPageNo.
     */
    public static QuranFragment newInstance( int pageNo ) {
        QuranFragment fragment = new QuranFragment();
        Bundle args = new Bundle();
        args.putInt( "PAGE_NO", pageNo );
        args.putInt( "ROW_POSITION", 0 );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        if( getArguments() != null ) {
            currentPageNo = getArguments().getInt( "PAGE_NO" );
        } else {
            // Without arguments the fragment opens at page QuranPagerAdapter.PAGE_COUNT - 1.
            currentPageNo = QuranPagerAdapter.PAGE_COUNT - 1;
        }
        INSTANCE = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtility.i(TAG, "onCreateView");

        // enable screen light always on when this fragment is created
        ActivityUtility.keepScreenOn(getActivity(), true);

        // hide actionbar
        ((BaseActivity) getActivity()).hideActionBar();

        View view = inflater.inflate(R.layout.fragment_quran, container, false);
        rootLayout = view.findViewById(R.id.root_layout);
        menu = view.findViewById(R.id.menu);
        toolbar = view.findViewById(R.id.toolbar);
        tvPageInfo = view.findViewById(R.id.tvPageInfo);
        viewPager = view.findViewById(R.id.viewPager);
        btnDrawerMenu = view.findViewById(R.id.btnDrawerMenu);
        btnBookmark = view.findViewById(R.id.btnBookmark);
        btnSettings = view.findViewById(R.id.btnSettings);
        btnPlay = view.findViewById(R.id.btnPlay);
        btnPlayMenu1 = view.findViewById(R.id.btnPlayMenu1);
        btnPlayMenu2 = view.findViewById(R.id.btnPlayMenu2);
        btnPlayMenu3 = view.findViewById(R.id.btnPlayMenu3);
        btnPlayMenuFAB1 = view.findViewById(R.id.fab_menu_1);
        btnPlayMenuFAB2 = view.findViewById(R.id.fab_menu_2);
        btnPlayMenuFAB3 = view.findViewById(R.id.fab_menu_3);
        bookmarkIcon = view.findViewById(R.id.bookmark_icon);
        playIcon = view.findViewById(R.id.play_icon);

        // set page color;
        pageColor = PreferenceManager.getQuranPageColor();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored preference must be a valid color string such as #f9f6ef.
        rootLayout.setBackgroundColor(Color.parseColor(pageColor));

        // initiate player
        audioPlayer = new AudioPlayer(getActivity());
        exoPlayer = new MyExoPlayer(getActivity());
        // Listener for page playlists started by playPage; playSound later calls setListener again
        // with a listener of its own.
        exoPlayer.setListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                indexOfPageSound = exoPlayer.getPlayer().getCurrentWindowIndex();
                // Each path ending in 001.mp3, except those ending in 009001.mp3, raises
                // soundStart by one. That count is subtracted so playlist entries without an ayah
                // of their own don't shift the highlight. Example: window 3, reached after one
                // such path, gives ayah index 3 - 1 = 2.
                if(soundPaths.get(indexOfPageSound).endsWith("001.mp3") && !soundPaths.get(indexOfPageSound).endsWith("009001.mp3")) {
                    soundStart++;
                }
                indexOfPageSound = indexOfPageSound - soundStart;
                // Clamped to 0 so selectAyah never gets a negative index.
                if(indexOfPageSound < 0) {
                    indexOfPageSound = 0;
                }
                // Once the bound has been reached (isSoundsPlaying is false), the next track
                // change ends playback and leaves full screen instead of highlighting.
                if(isSoundsPlaying) {
                    getCurrentFragment().selectAyah(indexOfPageSound);
                } else {
                    stopPlaying();
                    changeFullScreenStatus(false);
                }
                // This runs after highlighting, so the bound ayah itself is still shown. Playback
                // then stops at the following track change, or at the end of the playlist it is
                // not carried to the next page.
                if (playLastPage == currentPageNo && playLastPageIndex == indexOfPageSound) {
                    isSoundsPlaying = false;
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Fires when the whole page playlist has ended while play was requested.
                if ((playbackState == Player.STATE_ENDED) && playWhenReady) {
                    // getPageNo(currentPageNo) gives the current position, and position - 1 shows
                    // the next page number. At position 0, the last page, playback stops and full
                    // screen is left.
                    if (getPageNo(currentPageNo) - 1 >= 0 && isSoundsPlaying ) {
                        int lastPage = playLastPage, lastPageIndex = playLastPageIndex; // the page change stops playing and forgets where to end
                        viewPager.setCurrentItem(getPageNo(currentPageNo) - 1);
                        playLastPage = lastPage;
                        playLastPageIndex = lastPageIndex;
                        // Rebuilds the playlist for the newly selected page, whose number
                        // onPageSelected has already written to currentPageNo.
                        playPage();
                    } else {
                        stopPlaying();
                        changeFullScreenStatus(false);
                    }
                }
            }
        });

        // initiate quran page adapter
        quranPagerAdapter = new QuranPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(quranPagerAdapter);
        // Same as getPageNo(currentPageNo), because positions run in reverse. For example, with a
        // count of 605, page 0 sits at position 604 and page 604 at position 0.
        viewPager.setCurrentItem(quranPagerAdapter.getCount() - currentPageNo - 1);
        updatePageInfo(currentPageNo);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Any page change, by swipe or by setCurrentItem, ends here and stops playback.
            // Stopping also clears the play bound, which is why the automatic page advance saves
            // and restores the bound around setCurrentItem.
            @Override
            public void onPageSelected(int position) {
                // Converts the new position back to a page number; getPageNo is its own inverse.
                currentPageNo = getPageNo(position);
                updatePageInfo(currentPageNo);
                // close row tracker on all pages
                updateFragments();
                // show row tracker for current page
                if( PreferenceManager.hasRowTracker() ) {
                    if( getCurrentFragment() != null ) {
                        getCurrentFragment().reset();
                        getCurrentFragment().showRowTracker();
                    }
                }
                // save page no
                PreferenceManager.setLastQuranPageNo(currentPageNo);
                PreferenceManager.setLastQuranPageRowId(0);
                // stop playing if sounds are playing
                stopPlaying();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnDrawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showDrawer();
            }
        });

        btnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bookmark for the page shown. A new bookmark stores the tracker's row
                // id when the row tracker is active (else 0) and the current time in milliseconds.
                // The icon is tinted with the same orange that updatePageInfo uses.
                if (QuranBookmarkManager.hasBookmark(currentPageNo)) {
                    QuranBookmarkManager.removeBookmark(currentPageNo);
                    bookmarkIcon.clearColorFilter();
                } else {
                    int rowId = 0;
                    if(getCurrentFragment() != null && getCurrentFragment().hasRowTracker()) {
                        rowId = getCurrentFragment().getCurrentRowId();
                    }

                    QuranBookmarkManager.addBookmark(currentPageNo, rowId, Calendar.getInstance().getTimeInMillis());
                    bookmarkIcon.setColorFilter(Color.parseColor("#FFED5E0A"));
                }
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first press and reused afterwards, so its menu and
                // listeners are created once per view.
                if(settingsMenu == null) {
                    settingsMenu = createSettingsMenu(v);
                }
                settingsMenu.show();
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the play menu open, the button acts as a close button: it hides the menu,
                // clears the ayah highlight and, in full screen, slides the play button away
                // again.
                if(isFabMenuActive) {
                    hideFABMenu();
                    getCurrentFragment().clearAyahSelection();
                    if(isFullScreenActive) {
                        hidePlayButton();
                    }
                } else {
                    // Playback needs a stored purchase token; without one MainActivity's premium
                    // alert is shown.
                    if( PreferenceManager.hasPurchaseToken() ) {
                        checkSounds();
                    } else {
                        if(getActivity() != null) {
                            ((MainActivity) getActivity()).showPremiumAlert();
                        }
                    }
                }

            }
        });

        // The three play-menu buttons differ only in the bound they pass: 0 for page end, 1 for
        // surah end, 2 for juz end. Each has the same purchase-token check as the play button.
        btnPlayMenuFAB1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( PreferenceManager.hasPurchaseToken() ) {
                    playFromFabMenu(0);
                } else {
                    if(getActivity()!=null) {
                        ((MainActivity)getActivity()).showPremiumAlert();
                    }
                }
            }
        });

        btnPlayMenuFAB2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( PreferenceManager.hasPurchaseToken() ) {
                    playFromFabMenu(1);
                } else {
                    if(getActivity()!=null) {
                        ((MainActivity)getActivity()).showPremiumAlert();
                    }
                }
            }
        });

        btnPlayMenuFAB3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( PreferenceManager.hasPurchaseToken() ) {
                    playFromFabMenu(2);
                } else {
                    if(getActivity()!=null) {
                        ((MainActivity)getActivity()).showPremiumAlert();
                    }
                }
            }
        });

        // Until the double-tap hint is marked as shown, its dialog appears and its button enters
        // full screen. Otherwise full screen starts one second after the view is created.
        if(!PreferenceManager.hasDoubleTapInfoShowed()) {
            showDoubleTapInfoDialog();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeFullScreenStatus(true);
                }
            }, 1000);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The screen stays on when the always-on preference is set; otherwise the flag set in
        // onCreateView is cleared.
        if( !PreferenceManager.isScreenLightAlwaysOn() ) {
            ActivityUtility.keepScreenOn(getActivity(), false);
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        outState.putInt( "playLastPageIndex", playLastPageIndex );
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        // After a configuration change, the page image is resized and the row tracker hidden at
        // once; the highlight or tracker is rebuilt later in the delayed task below.
        getCurrentFragment().resizeIvPage();
        getCurrentFragment().hideRowTracker();
        // resize row tracker
        Handler handler = new Handler();
        // After 500 ms, the playing or selected ayah is selected again at indexOfPageSound;
        // otherwise, if the row tracker is enabled, its size is recomputed.
        handler.postDelayed(new Runnable() {
            public void run() {
                if( (getCurrentFragment() != null && exoPlayer.isPlaying()) ||
                        getCurrentFragment().getSelectedQuranAyahTracker() != null ) {
                    getCurrentFragment().selectAyah( indexOfPageSound );
                } else if( PreferenceManager.hasRowTracker() ) {
                    getCurrentFragment().initTrackerSize();
                }
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the adapter's cached page fragment at the current position. The result can be null,
     * which several callers check for.
     */
    private QuranPageFragment getCurrentFragment() {
        return quranPagerAdapter.getFragment(viewPager.getCurrentItem());
    }

    private void updateFragments() {
        // Hides the row tracker on every page fragment the adapter holds, skipping null entries.
        for(Map.Entry<Integer, QuranPageFragment> entry : quranPagerAdapter.getFragments().entrySet()) {
            QuranPageFragment fragment = entry.getValue();
            if(fragment != null) {
                // close row tracker on all pages
                fragment.hideRowTracker();
            }
        }
    }

    /**
     * Takes a page number, not a position, and converts it before moving the pager.
     */
    public void gotoPage( int pageNo ) {
        viewPager.setCurrentItem( getPageNo( pageNo ) );
    }

    /**
     * Maps a position to a page number and back, since count - (count - p - 1) - 1 = p. For
     * example, with 605 pages, position 0 is page 604.
     */
    private int getPageNo( int position ) {
        return quranPagerAdapter.getCount() - position - 1;
    }

    public int getIndexOfPageSound() {
        return indexOfPageSound;
    }

    public MyExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    private void updatePageInfo( int pageNo ) {
        // The label shows the juz, the surah name and the page number; the surah is looked up from
        // the QuranPage's own page number.
        QuranPage quranPage = QuranManager.getPage(pageNo);
        Surah surah = QuranManager.getSurahByPageNo(quranPage.getPageNo());
        tvPageInfo.setText( "Cüz: " + quranPage.getJuz() + "  Sure: " + surah.getName() + "  Sayfa: " + pageNo );

        // The bookmark tint is set again on every page change so it matches the new page.
        if (QuranBookmarkManager.hasBookmark(pageNo)) {
            bookmarkIcon.setColorFilter(Color.parseColor("#FFED5E0A"));
        } else {
            bookmarkIcon.clearColorFilter();
        }
    }

    /**
     * Toggles audioPlayer for the selected ayah tracker. If audio is playing, it stops it.
     * Otherwise it plays the tracker's file under the app's Quran sound folder and restores the
     * play icon when that file completes. Does nothing when no tracker is selected.
     */
    private void playSelectedTracker() {
        if( getCurrentFragment().getSelectedQuranAyahTracker() != null ) {
            if( audioPlayer.isPlaying() ) {
                audioPlayer.stop();
                btnPlay.setBackgroundResource(R.drawable.ic_quran_play);
                playIcon.setImageResource(R.drawable.ic_quran_play);
            } else {
                btnPlay.setBackgroundResource(R.drawable.ic_quran_pause);
                playIcon.setImageResource(R.drawable.ic_quran_pause);
                audioPlayer.play(Uri.parse(FileSystemUtility.getFilesPath()+ FileSystemUtility.FILE_PATH_QURAN_SOUNDS +
                        getCurrentFragment().getSelectedQuranAyahTracker().getSound()));
                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        playIcon.setImageResource(R.drawable.ic_quran_play);
                    }
                });
            }
        }
    }

    /**
     * Entry point for play. If sounds exist for the stored reader, it toggles playback. Otherwise,
     * when online, it offers the reader dialog so sounds can be downloaded; offline it shows a
     * notice that a connection is needed.
     */
    private void checkSounds() {
        if( QuranManager.hasSoundsExist( getActivity(), PreferenceManager.getSelectedQuranReader() ) ) {
            if( !exoPlayer.isPlaying() ) {
                // Reset so a fresh start is not blocked by a bound reached in an earlier run.
                isSoundsPlaying = true;
                playPage();
            } else {
                // stop sound
                stopPlaying();
            }
        } else {
            if( NetworkUtility.isConnectionAvailable( getActivity() ) ) {
                showQuranReaderDialog();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable( false )
                        .setMessage(R.string.check_internet_connection_for_quran_sounds)
                        .setPositiveButton(R.string.ok, null)
                        .create();
                DialogManager.showDialog( getActivity(), alertDialog );
            }
        }
    }

    /**
     * Builds the playlist for currentPageNo and starts it; if the list is empty, nothing changes,
     * not even the icons.
     */
    private void playPage() {
        soundPaths = getSoundsFromFiles();
        if( !soundPaths.isEmpty() ) {
            if( !isFullScreenActive ) {
                changeFullScreenStatus( true );
            }
            // initiate
            indexOfPageSound = 0;
            // Both counters restart with each playlist, since the window indexes that
            // onTracksChanged reads begin again at 0.
            soundStart = 0;
            float selectedQuranReadingSpeed = PreferenceManager.getSelectedQuranReadingSpeed();
            // The whole page plays as one playlist at the stored speed, so track changes rather
            // than separate calls mark each new ayah.
            exoPlayer.play( soundPaths, selectedQuranReadingSpeed );
            playIcon.setImageResource( R.drawable.ic_quran_pause );
            btnPlay.setBackgroundResource(R.drawable.quran_pause_button_bg);
        }
    }

    /**
     * Plays the selected ayah tracker's sound alone. If no tracker is selected, it starts
     * ayah-by-ayah playback from the page's first tracker through playSound.
     */
    private void playTracker() {
        if( getCurrentFragment().getSelectedQuranAyahTracker() != null ) {
            float selectedQuranReadingSpeed = PreferenceManager.getSelectedQuranReadingSpeed();
            exoPlayer.play( getCurrentFragment().getSelectedQuranAyahTracker().getSound(), selectedQuranReadingSpeed );
        } else {
            indexOfPageSound = 0;
            playSound( getCurrentFragment().getQuranAyahTrackerList().get( indexOfPageSound ).getSound() );
        }
    }

    /**
     * Plays one ayah file and installs a listener that chains the page's trackers one by one. When
     * a file ends with no tracker selected, the next tracker plays; after the last tracker, the
     * first tracker of the next page plays.
     */
    private void playSound( String path ) {
        playIcon.setImageResource( R.drawable.ic_quran_pause );
        btnPlay.setBackgroundResource(R.drawable.quran_pause_button_bg);
        float selectedQuranReadingSpeed = PreferenceManager.getSelectedQuranReadingSpeed();
        exoPlayer.setListener( new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if ((playbackState == Player.STATE_ENDED)) {
                    if( getCurrentFragment().getSelectedQuranAyahTracker() == null ) {
                        indexOfPageSound = indexOfPageSound + 1;
                        // The index is compared with the page's tracker list, so here it counts
                        // trackers, not playlist entries.
                        if( indexOfPageSound < getCurrentFragment().getQuranAyahTrackerList().size() ) {
                            playSound( getCurrentFragment().getQuranAyahTrackerList().get( indexOfPageSound ).getSound() );
                            getCurrentFragment().selectAyah( indexOfPageSound );
                        } else {
                            // At the end of a page's trackers, the next page (position - 1) is
                            // selected and its first tracker played. At position 0 playback ends
                            // and full screen is left.
                            if( getPageNo( currentPageNo ) - 1 >= 0 ) {
                                viewPager.setCurrentItem( getPageNo( currentPageNo ) - 1 );
                                indexOfPageSound = 0;
                                playSound( getCurrentFragment().getQuranAyahTrackerList().get( indexOfPageSound ).getSound() );
                                getCurrentFragment().selectAyah( indexOfPageSound );
                            } else {
                                stopPlaying();
                                changeFullScreenStatus( false );
                            }
                        }
                    } else {
                        // When a single selected tracker finishes, playback just stops.
                        stopPlaying();
                    }
                }
            }
        } );
        exoPlayer.play( path, selectedQuranReadingSpeed );
    }

    /**
     * Sets the stop bound from the first ayah to be played, at index getSoundStartIndex on this
     * page, then starts playback through checkSounds. If playback is already running, checkSounds
     * stops it instead, and stopPlaying clears the bound just set.
     */
    private void playFromFabMenu(int menuId) {
        List<QuranAyah> quranAyahList = QuranManager.getAyahsFromPage( currentPageNo );
        switch (menuId) {
            case PLAY_SOUND_END_PAGE: // this page
                playLastPage = currentPageNo;
                // The index is relative to the playlist start. For example, 15 ayahs on the page
                // with sound start 3 gives 15 - 3 - 1 = 11, the twelfth and last ayah played.
                playLastPageIndex = quranAyahList.size() - getCurrentFragment().getSoundStartIndex() - 1;
                break;
            case PLAY_SOUND_END_SURE: // this surah
                // The bound is the surah's last ayah, found with indexOf on its page's ayah list.
                // The sound start is subtracted only when that page is the current one, where the
                // playlist begins at the sound start.
                QuranAyah sureLastAyah = QuranManager.getLastAyahFromSure(quranAyahList.get( getCurrentFragment().getSoundStartIndex() ).getSure());
                List<QuranAyah> sureLastAyahList = QuranManager.getAyahsFromPage( sureLastAyah.getSayfa() );
                playLastPage = sureLastAyah.getSayfa();
                playLastPageIndex = sureLastAyahList.indexOf( sureLastAyah ) - (playLastPage == currentPageNo ? getCurrentFragment().getSoundStartIndex() : 0);
                break;
            case PLAY_SOUND_END_CUZ: // this cuz
                // For a juz, the bound is the last ayah on the page that holds the juz's last
                // ayah, taken from that page's ayah count. For example, 12 ayahs on a later page
                // gives index 11.
                QuranAyah cuzLastAyah = QuranManager.getLastAyahFromCuz(quranAyahList.get( getCurrentFragment().getSoundStartIndex() ).getCuz() );
                List<QuranAyah> cuzLastAyahList = QuranManager.getAyahsFromPage( cuzLastAyah.getSayfa() );
                playLastPage = cuzLastAyah.getSayfa();
                playLastPageIndex = cuzLastAyahList.size() - (playLastPage == currentPageNo ? getCurrentFragment().getSoundStartIndex() : 0) - 1;
                break;
            default:
                break;
        }
        // hidePlayButton also closes the play menu, so both branches close it.
        if(isFullScreenActive) {
            hidePlayButton();
        } else {
            hideFABMenu();
        }
        checkSounds();
    }

    /**
     * Builds one path per ayah from the fragment's sound start index to the end of the page.
     * Outside surah 9, an extra entry with ayah number 0 goes ahead of each ayah 1. Example: ayahs
     * 2:5, 3:1 and 3:2 from start 0 give four paths, for (2,5), (3,0), (3,1) and (3,2).
     */
    private List<String> getSoundsFromFiles() {
        List<String> soundPaths = new ArrayList<>();
        List<QuranAyah> quranAyahList = QuranManager.getAyahsFromPage( currentPageNo );
        String selectedQuranReader = PreferenceManager.getSelectedQuranReader();
        for( int i = getCurrentFragment().getSoundStartIndex(); i < quranAyahList.size(); i++ ) {
            // Surah 9 gets no extra entry. Its ayah number is passed as ayah - 1 for every reader
            // except the single reader id checked here, which keeps the ayah number as it is.
            if(quranAyahList.get( i ).getSure() == 9 && !selectedQuranReader.equals("ramazan_simsek")) {
                soundPaths.add( QuranManager.getSoundFilePath( getActivity(), quranAyahList.get( i ).getSure(), quranAyahList.get( i ).getAyet() - 1 ) );
            } else if(quranAyahList.get( i ).getSure() == 9 && selectedQuranReader.equals("ramazan_simsek")) {
                soundPaths.add( QuranManager.getSoundFilePath( getActivity(), quranAyahList.get( i ).getSure(), quranAyahList.get( i ).getAyet() ) );
            } else {
                if(quranAyahList.get( i ).getAyet() == 1)
                    soundPaths.add( QuranManager.getSoundFilePath( getActivity(), quranAyahList.get( i ).getSure(), 0 ) );
                soundPaths.add(QuranManager.getSoundFilePath(getActivity(), quranAyahList.get(i).getSure(), quranAyahList.get(i).getAyet()));
            }
        }
        return soundPaths;
    }

    /**
     * Stops the player, restores the play look, clears the stop bound to -1 and removes the
     * highlight. It is called on page changes, on pause, and before the reader, speed and hint
     * dialogs open.
     */
    private void stopPlaying() {
        exoPlayer.stop();
        playIcon.setImageResource( R.drawable.ic_quran_play );
        btnPlay.setBackgroundResource(R.drawable.quran_play_button_bg);
        playLastPage = -1;
        playLastPageIndex = -1;
        if( getCurrentFragment() != null ) {
            getCurrentFragment().clearAyahSelection();
        }
    }

    /**
     * Shows or hides the toolbar, play button and system UI together and records the state. Six
     * hundred ms later, if the player is still running, the playing ayah is selected again at the
     * new layout.
     */
    public void changeFullScreenStatus( boolean status ) {
        if (status) {
            hideToolbar();
            hidePlayButton();
            if(getActivity() != null) {
                ((MainActivity)getActivity()).hideSystemUI();
            }
        } else {
            showToolbar();
            showPlayButton();
            if(getActivity() != null) {
                ((MainActivity) getActivity()).showSystemUI();
            }
        }
        isFullScreenActive = status;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if( getCurrentFragment() != null && exoPlayer.isPlaying()) {
                    getCurrentFragment().selectAyah( indexOfPageSound );
                }
            }
        }, 600);
    }

    /**
     * Slides the button up from 500 px below its place over 300 ms; it is made visible first so
     * the movement is seen.
     */
    public void showPlayButton() {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 500, 0);
        animate.setDuration(300);
        btnPlay.setVisibility(View.VISIBLE);
        btnPlay.startAnimation(animate);
    }

    /**
     * Slides the button 500 px down over 300 ms and sets it GONE only when the animation ends; it
     * also closes the play menu if that menu is open.
     */
    public void hidePlayButton() {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, 500);
        animate.setDuration(300);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnPlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        btnPlay.startAnimation(animate);
        if(isFabMenuActive) {
            hideFABMenu();
        }
    }

    /**
     * Mirrors the play button animations, moving the toolbar 500 px up out of view and back.
     */
    private void showToolbar() {
        TranslateAnimation animate = new TranslateAnimation(0, 0, -500, 0);
        animate.setDuration(300);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.startAnimation(animate);
    }

    private void hideToolbar() {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -500);
        animate.setDuration(300);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolbar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        toolbar.startAnimation(animate);
    }

    /**
     * Fades the menu buttons in over 100, 200 and 300 ms, from menu 3 to menu 1, so they appear
     * one after another. setFillAfter keeps them at full opacity. The play icon turns into a close
     * icon.
     */
    public void showFABMenu() {
        AlphaAnimation a1 = new AlphaAnimation(0, 1);
        a1.setFillAfter(true);
        a1.setDuration(100);
        btnPlayMenu3.startAnimation(a1);
        btnPlayMenu3.setVisibility(View.VISIBLE);

        AlphaAnimation a2 = new AlphaAnimation(0, 1);
        a2.setFillAfter(true);
        a2.setDuration(200);
        btnPlayMenu2.startAnimation(a2);
        btnPlayMenu2.setVisibility(View.VISIBLE);

        AlphaAnimation a3 = new AlphaAnimation(0, 1);
        a3.setFillAfter(true);
        a3.setDuration(300);
        btnPlayMenu1.startAnimation(a3);
        btnPlayMenu1.setVisibility(View.VISIBLE);

        isFabMenuActive = true;
        playIcon.setImageResource(R.drawable.ic_quran_fab_menu_close);
    }

    /**
     * Fades menus 1, 2 and 3 out over 100, 200 and 300 ms and sets each GONE when its own fade
     * ends. The flag and icon change at once, not after the fades.
     */
    public void hideFABMenu() {
        AlphaAnimation a3 = new AlphaAnimation(1, 0);
        a3.setDuration(100);
        a3.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}
            @Override
            public void onAnimationRepeat(Animation arg0){}

            @Override
            public void onAnimationEnd(Animation arg0) {
                btnPlayMenu1.setVisibility(View.GONE);
            }

        });
        btnPlayMenu1.startAnimation(a3);

        AlphaAnimation a2 = new AlphaAnimation(1, 0);
        a2.setDuration(200);
        a2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}
            @Override
            public void onAnimationRepeat(Animation arg0){}

            @Override
            public void onAnimationEnd(Animation arg0) {
                btnPlayMenu2.setVisibility(View.GONE);
            }
        });
        btnPlayMenu2.startAnimation(a2);

        AlphaAnimation a1 = new AlphaAnimation(1, 0);
        a1.setDuration(300);
        a1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}
            @Override
            public void onAnimationRepeat(Animation arg0){}

            @Override
            public void onAnimationEnd(Animation arg0) {
                btnPlayMenu3.setVisibility(View.GONE);
            }
        });
        btnPlayMenu3.startAnimation(a1);

        isFabMenuActive = false;
        playIcon.setImageResource(R.drawable.ic_quran_play);
    }

    /**
     * Leaving the screen stops playback and brings back the toolbar, play button and system UI.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPlaying();
        changeFullScreenStatus(false);
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped again and the system UI restored when the view goes away; the cast
        // requires the host to be MainActivity.
        super.onDestroyView();
        stopPlaying();
        ((MainActivity)getActivity()).showSystemUI();
    }

    /**
     * Builds the settings popup. Menu items get white icons, and a MenuPopupHelper styled with
     * AppTheme_theme2 shows them with icons forced on. Clicks are matched by comparing each item
     * title with string resources, so a title and its string must stay identical for the action to
     * run.
     */
    private MenuPopupHelper createSettingsMenu(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.quran_menu);

        MenuItem surahsItem = popup.getMenu().findItem(R.id.item_1);
        MenuItem bookmarksItem = popup.getMenu().findItem(R.id.item_2);
        MenuItem rowTrackerItem = popup.getMenu().findItem(R.id.item_3);
        MenuItem pageColorItem = popup.getMenu().findItem(R.id.item_4);
        MenuItem goToPageItem = popup.getMenu().findItem(R.id.item_5);
        popup.getMenu().findItem(R.id.item_6);
        MenuItem readingSpeedItem = popup.getMenu().findItem(R.id.item_7);

        surahsItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.FILE, Color.WHITE));
        bookmarksItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.BOOKMARK, Color.WHITE));
        rowTrackerItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.RAY_END_ARROW, Color.WHITE));
        pageColorItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.CHECKERBOARD, Color.WHITE));
        goToPageItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.MAGNIFY, Color.WHITE));
        readingSpeedItem.setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.SPEEDOMETER, Color.WHITE));

        ContextThemeWrapper myCustomStyleWrapper = new ContextThemeWrapper(getContext(), R.style.AppTheme_theme2);
        MenuPopupHelper menuHelper = new MenuPopupHelper(myCustomStyleWrapper, (MenuBuilder) popup.getMenu(), view);
        menuHelper.setForceShowIcon(true);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                if(item.getTitle().equals(getString(R.string.surahs))) {
                    FragmentManager.showFragment(new SurahsFragment());
                }

                // The bookmark list opens only when at least one bookmark exists; otherwise an
                // attention alert is shown.
                if(item.getTitle().equals(getString(R.string.bookmarks))) {
                    if(QuranBookmarkManager.hasBookmark()) {
                        FragmentManager.showFragment(new QuranBookmarksFragment());
                    } else {
                        DialogManager.showAttentionAlert(getActivity(), getString(R.string.there_is_no_bookmark));
                    }
                }

                // Row tracker dialog. The switch starts at the stored preference. OK stores the
                // new value and shows or hides the tracker on the current page; cancel leaves the
                // preference unchanged.
                if(item.getTitle().equals(getString(R.string.row_tracker))) {
                    View v = getLayoutInflater(null).inflate(R.layout.row_tracker_activate, null);
                    final SwitchCompat switchCompat = v.findViewById(R.id.switchcombat);
                    switchCompat.setChecked( PreferenceManager.hasRowTracker() );
                    AlertDialog rowTrackerDialog = new AlertDialog.Builder( getActivity() )
                            .setCancelable( true )
                            .setView( v )
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    boolean isChecked = switchCompat.isChecked();
                                    PreferenceManager.setHasRowTracker( isChecked );

                                    if(getCurrentFragment() != null) {
                                        if( isChecked ) {
                                            getCurrentFragment().showRowTracker();
                                        } else {
                                            getCurrentFragment().hideRowTracker();
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    DialogManager.showDialog( getActivity(), rowTrackerDialog );
                }

                // Go-to-page dialog with three linked wheels: juz 1 to 30, the surah names from
                // DataProvider, and pages 0 to 604. Item positions map to values as juz = position
                // + 1, surah = position + 1, and page = position.
                if(item.getTitle().equals(getString(R.string.go_to_page))) {
                    View v = getLayoutInflater(null).inflate(R.layout.go_to_quran_page, null);
                    wheelLeft = v.findViewById(R.id.main_wheel_left);
                    wheelLeft.setOnItemSelectedListener( onItemSelectedListener );
                    wheelCenter = v.findViewById(R.id.main_wheel_center);
                    wheelCenter.setOnItemSelectedListener( onItemSelectedListener );
                    wheelRight = v.findViewById(R.id.main_wheel_right);
                    wheelRight.setOnItemSelectedListener( onItemSelectedListener );

                    LogUtility.i( TAG, "currentPageNo", currentPageNo );

                    List<String> juzList = new ArrayList<>();
                    for( int i = 1; i <= 30; i++ ) {
                        juzList.add( String.valueOf( i ) );
                    }
                    wheelLeft.setData( juzList );

                    List<String> surahList = new ArrayList<>();
                    for( Surah surah : DataProvider.getSurahs() ) {
                        surahList.add( surah.getName() );
                    }
                    wheelCenter.setData( surahList );

                    List<String> pageList = new ArrayList<>();
                    // Entries 0 to 604, so an item's position equals its page number.
                    for( int i = 0; i < 605; i++ ) {
                        pageList.add( String.valueOf( i ) );
                    }
                    wheelRight.setData( pageList );

                    // The wheels start at the current page's juz and surah (each number minus 1 as
                    // a position) and at currentPageNo.
                    QuranPage quranPage = QuranManager.getPage( currentPageNo );
                    wheelLeft.setSelectedItemPosition( quranPage.getJuz()-1 );
                    Surah surah = QuranManager.getSurahByPageNo(quranPage.getPageNo());
                    wheelCenter.setSelectedItemPosition( surah.getSurahNo()-1 );
                    wheelRight.setSelectedItemPosition( currentPageNo );

                    // show dialog
                    AlertDialog gotoPageDialog = new AlertDialog.Builder( getActivity() )
                            .setCancelable( true )
                            .setView( v )
                            .create();
                    DialogManager.showDialog( getActivity(), gotoPageDialog );
                }

                // Page color dialog. Every child of every row in the picker layout gets a listener
                // that maps its tag, color1 to color6, to a hex color; any other tag leaves the
                // color unchanged. OK stores the chosen value and repaints the root layout.
                if(item.getTitle().equals(getString(R.string.page_color))) {
                    View colorPickerDialogView = getLayoutInflater(null).inflate(R.layout.quran_color_picker, null);
                    ViewGroup vg = (ViewGroup)colorPickerDialogView;
                    for( int i = 0; i < vg.getChildCount(); i++ ) {
                        ViewGroup child = (ViewGroup)vg.getChildAt(i);
                        for( int j = 0; j < child.getChildCount(); j++ ) {

                            View colorView = child.getChildAt(j);
                            colorView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtility.i( TAG, v.getTag() );
                                    switch( v.getTag().toString() ) {
                                        case "color1":
                                            pageColor = "#ffffff";
                                            break;

                                        case "color2":
                                            pageColor = "#f9f6ef";
                                            break;

                                        case "color3":
                                            pageColor = "#f7f2e6";
                                            break;

                                        case "color4":
                                            pageColor = "#ece5d4";
                                            break;

                                        case "color5":
                                            pageColor = "#dfd7c3";
                                            break;

                                        case "color6":
                                            pageColor = "#c9bc9e";
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }
                    AlertDialog colorPickerDialog = new AlertDialog.Builder(getActivity())
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // save color as a preference
                                    PreferenceManager.setQuranPageColor( pageColor );
                                    // update page color
                                    rootLayout.setBackgroundColor( Color.parseColor( pageColor ) );
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    colorPickerDialog.setView(colorPickerDialogView);
                    DialogManager.showDialog(getActivity(), colorPickerDialog);
                }

                // Choosing a reader and setting the reading speed need a purchase token, just as
                // playback does.
                if(item.getTitle().equals(getString(R.string.choose_reader))) {
                    if( PreferenceManager.hasPurchaseToken() ) {
                        showQuranReaderDialog();
                    } else {
                        ((MainActivity)getActivity()).showPremiumAlert();
                    }
                }

                if(item.getTitle().equals(getString(R.string.reading_speed))) {
                    if( PreferenceManager.hasPurchaseToken() ) {
                        showReadingSpeedDialog();
                    } else {
                        ((MainActivity)getActivity()).showPremiumAlert();
                    }
                }
                // Returning true marks the click as handled for every item.
                return true;
            }
        });
        return menuHelper;
    }

    /**
     * Keeps the three go-to-page wheels in step and jumps to the chosen page. Each case turns the
     * picked item into a page number stored in position. For example, juz item 2 becomes the page
     * QuranManager returns for juz 3, and surah item 1 becomes surah 2's page. A page wheel item
     * already is a page number.
     */
    private WheelPicker.OnItemSelectedListener onItemSelectedListener = new WheelPicker.OnItemSelectedListener() {
        @Override
        public void onItemSelected(WheelPicker picker, Object data, int position) {
            switch (picker.getId()) {
                case R.id.main_wheel_left:
                    int juzNo = position + 1;
                    QuranPage quranPageFromJuz = QuranManager.getPageByJuzNo( juzNo );
                    LogUtility.i( TAG, "onItemSelected quranPage", quranPageFromJuz.getPageNo() );
                    Surah surahByPageJuz = QuranManager.getSurahByPageNo(quranPageFromJuz.getPageNo());
                    wheelCenter.setSelectedItemPosition( surahByPageJuz.getSurahNo() - 1 );
                    wheelRight.setSelectedItemPosition( quranPageFromJuz.getPageNo() );
                    position = quranPageFromJuz.getPageNo();
                    break;
                case R.id.main_wheel_center:
                    int surahNo = position + 1;
                    Surah surahFromSurah = DataProvider.getSurah( surahNo );
                    QuranPage quranPageFromSurah = QuranManager.getPage( surahFromSurah.getPageNo() );
                    wheelLeft.setSelectedItemPosition( quranPageFromSurah.getJuz() - 1 );
                    wheelRight.setSelectedItemPosition( quranPageFromSurah.getPageNo() );
                    position = surahFromSurah.getPageNo();
                    break;
                case R.id.main_wheel_right:
                    QuranPage quranPageFromPage = QuranManager.getPage( position );
                    wheelLeft.setSelectedItemPosition( quranPageFromPage.getJuz() - 1 );
                    Surah surahByPageNo = QuranManager.getSurahByPageNo(quranPageFromPage.getPageNo());
                    wheelCenter.setSelectedItemPosition( surahByPageNo.getSurahNo() - 1 );
                    break;
                default:
                    // An unknown picker falls back to page 0.
                    position = 0;
                    break;
            }
            // position now holds a page number and is converted to its ViewPager position.
            viewPager.setCurrentItem( getPageNo( position ) );
        }
    };

    public boolean isFullScreenActive() {
        return isFullScreenActive;
    }

    /**
     * Reader dialog, whose list FetchReaderAsyncTask fills each time the dialog is shown. Tapping
     * a reader makes it the only default and stores its id. It also plays that reader's preview
     * from QuranManager.URL_SOUND and relabels the button as download or save, depending on
     * whether the reader's sounds exist.
     */
    public void showQuranReaderDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( getActivity() );
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_select_quran_reader, null );

        final TextView save = dialogView.findViewById(R.id.save);
        final ProgressBar progress = dialogView.findViewById(R.id.progress);
        final RecyclerView readerListView = dialogView.findViewById(R.id.reader_list);
        save.setPaintFlags( save.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        final List<QuranReader> readerList = new ArrayList<>();
        final QuranReaderAdapter readerAdapter = new QuranReaderAdapter( getActivity(), readerList );
        LinearLayoutManager layoutManager = new LinearLayoutManager( getContext() );
        readerListView.addItemDecoration( new DividerItemDecoration( readerListView.getContext(), layoutManager.getOrientation() ) );
        readerListView.setAdapter( readerAdapter );
        readerListView.setLayoutManager( layoutManager );

        // The label reflects the stored reader until a reader is tapped.
        if(!QuranManager.hasSoundsExist(getActivity(), PreferenceManager.getSelectedQuranReader())) {
            save.setText(getResources().getString(R.string.download));
        } else {
            save.setText(getResources().getString(R.string.save));
        }

        alertDialogBuilder.setView(dialogView);
        final AlertDialog dialog = alertDialogBuilder.create();
        // A transparent window background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        readerAdapter.setActionOnClickListener(new QuranReaderAdapter.ActionOnClickListener() {
            @Override
            public void onReaderSelect( View v, QuranReader quranReader ) {
                // Every flag is cleared before one is set, so the list keeps a single default.
                for( int i = 0; i < readerList.size(); i++ ) {
                    readerList.get( i ).setDefault( false );
                }
                quranReader.setDefault( true );
                PreferenceManager.setSelectedQuranReader( quranReader.getReaderId() );
                readerAdapter.notifyDataSetChanged();
                selectedQuranReader = quranReader;

                if(!QuranManager.hasSoundsExist(getActivity(), quranReader.getReaderId())) {
                    save.setText(getResources().getString(R.string.download));
                } else {
                    save.setText(getResources().getString(R.string.save));
                }
                // Any running preview is stopped first so previews don't overlap.
                if( audioPlayer.isPlaying() ) {
                    audioPlayer.stop();
                }
                audioPlayer.play( Uri.parse( QuranManager.URL_SOUND + quranReader.getPreview() ) );
            }

            @Override
            public void onDownloadClick(View v, QuranReader quranReader) {

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download starts only when the stored reader has no sounds yet. The service gets
                // the download type and selectedQuranReader as JSON. When sounds are present, the
                // button only closes the dialog.
                if(!QuranManager.hasSoundsExist(getActivity(), PreferenceManager.getSelectedQuranReader())) {
                    Intent intent = new Intent(getActivity(), QuranDownloadService.class);
                    intent.putExtra( "param_download_type", "download_type_quran_sound" );
                    intent.putExtra( "param_quran_reader", new Gson().toJson(selectedQuranReader));
                    QuranDownloadService.startService( getActivity(), intent );
                }
                dialog.dismiss();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                FetchReaderAsyncTask fetchReaderAsyncTask = new FetchReaderAsyncTask( progress, readerListView, readerList );
                // Fetching starts when the dialog is shown, so each opening reloads the list.
                fetchReaderAsyncTask.execute( "https://quran-audio.example/quran/recite.json" );
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closing the dialog stops any preview that is still playing.
                if( audioPlayer.isPlaying() ) {
                    audioPlayer.stop();
                }
            }
        });
        // stop sound
        stopPlaying();
        // show dialog
        dialog.show();
    }

    public void showReadingSpeedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( getActivity() );
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_reading_speed, null );

        final TextView saveView = dialogView.findViewById(R.id.save);
        final AppCompatSeekBar speedSeekBar = dialogView.findViewById(R.id.speed_seekbar);
        final TextView selectedValue = dialogView.findViewById(R.id.selectedValue);
        // Seek range 0 to 15 maps to speeds 0.5 to 2.0 in steps of 0.1 through (progress + 5) /
        // 10. The stored speed maps back through speed * 10 - 5; for example, 1.0 gives progress
        // 5.
        speedSeekBar.setMax(15);
        float selectedQuranReadingSpeed = PreferenceManager.getSelectedQuranReadingSpeed();
        speedSeekBar.setProgress(((int)(selectedQuranReadingSpeed*10))-5);
        selectedValue.setText(String.valueOf(selectedQuranReadingSpeed));

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedValue.setText(String.valueOf((float)(progress+5)/10));
                // Each move is stored at once. The save button only dismisses the dialog, so
                // closing it any way keeps the last value.
                PreferenceManager.setSelectedQuranReadingSpeed((float)(progress+5)/10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        alertDialogBuilder.setView(dialogView);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // stop sound
        stopPlaying();
        // show dialog
        dialog.show();
    }

    /**
     * First-use hint. Its button enters full screen and closes the dialog, and it marks the hint
     * as shown only when the checkbox is ticked, so without the tick the hint appears again on the
     * next view creation.
     */
    public void showDoubleTapInfoDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( getActivity() );
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_double_tap_info, null );

        final TextView saveView = dialogView.findViewById(R.id.save);
        final AppCompatCheckBox checkBox = dialogView.findViewById(R.id.check);

        alertDialogBuilder.setView(dialogView);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkBox.isChecked()) {
                    PreferenceManager.setHasDoubleTapInfoShowed(true);
                }
                changeFullScreenStatus(true);
                dialog.dismiss();
            }
        });
        // stop sound
        stopPlaying();
        // show dialog
        dialog.show();
    }

    /**
     * Downloads the reader list JSON off the main thread and fills the list shared with the
     * dialog's adapter, showing the progress bar while loading.
     */
    private class FetchReaderAsyncTask extends AsyncTask<String, Void, List<QuranReader>> {

        private ProgressBar progress;
        private RecyclerView readerListView;
        List<QuranReader> readerList;

        public FetchReaderAsyncTask( ProgressBar progress, RecyclerView readerListView, List<QuranReader> readerList ) {
            this.progress = progress;
            this.readerListView = readerListView;
            this.readerList = readerList;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility( View.VISIBLE );
            readerListView.setVisibility( View.GONE );
            // The shared list is cleared first so reopening the dialog doesn't duplicate readers.
            readerList.clear();
        }

        @Override
        protected List<QuranReader> doInBackground( String... params ) {
            String urlString = params[0];
            String response = Downloader.getString( urlString );
            try {
                // Expects a JSON array of objects with id, name, filename, files, preview, root
                // and an integer filesize. A missing key or malformed JSON ends parsing, and the
                // readers read so far are kept.
                JSONArray jArray = new JSONArray( response );
                for( int i = 0; i < jArray.length(); i++ ) {
                    JSONObject jObject = jArray.getJSONObject( i );
                    QuranReader quranReader = new QuranReader();
                    quranReader.setReaderId( jObject.getString( "id" ) );
                    quranReader.setName( jObject.getString( "name" ) );
                    quranReader.setFileName( jObject.getString( "filename" ) );
                    quranReader.setFiles( jObject.getString( "files" ) );
                    quranReader.setPreview( jObject.getString( "preview" ) );
                    quranReader.setRoot( jObject.getString( "root" ) );
                    // Converts the file size from bytes to whole megabytes by integer division;
                    // for example, 157286400 bytes becomes 150.
                    quranReader.setFileSize( String.valueOf( jObject.getInt( "filesize" ) / 1024 / 1024 ) );
                    quranReader.setDownloaded( QuranManager.hasSoundsExist( getContext(), quranReader.getReaderId() ) );
                    // The reader whose id matches the stored preference becomes the default and is
                    // also written to selectedQuranReader.
                    quranReader.setDefault( PreferenceManager.getSelectedQuranReader().equals( quranReader.getReaderId() ) );
                    if( quranReader.isDefault() ) {
                        selectedQuranReader = quranReader;
                    }
                    readerList.add( quranReader );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return readerList;
        }

        @Override
        protected void onPostExecute( List<QuranReader> result ) {
            // The adapter already holds readerList, so a data-changed notice is enough. The list
            // is shown only when at least one reader was read.
            readerListView.getAdapter().notifyDataSetChanged();
            progress.setVisibility( View.GONE );
            if( result.isEmpty() ) {
                readerListView.setVisibility( View.GONE );
            } else {
                readerListView.setVisibility( View.VISIBLE );
            }
        }
    }
}
