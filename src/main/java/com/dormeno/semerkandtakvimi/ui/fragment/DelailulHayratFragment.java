/*
 * Shows a right-to-left paged reader whose ViewPager positions map inversely to relative page
 * numbers, and keeps a chapter title, bookmark tint, play button and row tracker in step with the
 * selected page. onCreate loads the chapter table from a raw JSON resource, and onCreateView sizes
 * the pager from it, picks the start position (resuming a saved page when it falls inside the
 * requested range), and wires the pager, player and toolbar listeners. Playback goes through a
 * shared MyExoPlayer: play() starts at the current row's time and enters full screen, and a Timer
 * polls the player position to highlight rows. Pages advance through toNextPage, and stopPlaying
 * resets the UI. onDestroyView saves the page and row so the next open can resume there.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.DelailulHayratPagerAdapter;
import com.dormeno.semerkandtakvimi.data.DelailulHayratDay;
import com.dormeno.semerkandtakvimi.databinding.FragmentDelailulHayratBinding;
import com.dormeno.semerkandtakvimi.manager.DelailulHayratManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.media.MyExoPlayer;
import com.dormeno.semerkandtakvimi.service.QuranDownloadService;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.ActivityUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DelailulHayratFragment extends Fragment {

    /**
     * Argument key for the start page. See the two newInstance variants for how it is interpreted.
     */
    public static final String PARAM_PAGE_NO = "param_page_no";
    /**
     * Argument key for a page count. Its presence switches onCreateView to the resume-within-range
     * branch.
     */
    public static final String PARAM_PAGE_NUMBER = "param_page_number";

    /**
     * Set to the most recently created instance in onCreate and never cleared in this class.
     */
    public static DelailulHayratFragment INSTANCE;

    private FragmentDelailulHayratBinding binding;

    private DelailulHayratPagerAdapter delailulHayratPagerAdapter;

    /**
     * Relative page number of the shown page, derived from currentPosition through getPageNo. Used
     * for bookmarks, chapter lookup and saving the last page.
     */
    private Integer currentPageNo = 0;
    /**
     * ViewPager index. Because of the reversed mapping, index 0 is the highest page.
     */
    private Integer currentPosition = 0;
    private Integer pageNumber = 0;
    /**
     * Despite the name, this is assigned a pager position (a converted saved page number) and
     * compared against currentPosition.
     */
    private Integer lastPageNo = 0;
    /**
     * Offset between absolute and relative page numbers: the page just before the first chapter's
     * page.
     */
    private Integer startPage = 0;
    /**
     * Last ViewPager scroll state, kept so onPageScrollStateChanged can tell a user drag from a
     * programmatic page change.
     */
    private Integer previousState = 0;
    private MyExoPlayer exoPlayer;

    private boolean isFullScreenActive = false;

    /**
     * Chapter table read from JSON. The lookups below walk it from the end, so they rely on
     * entries being in ascending page order.
     */
    private List<DelailulHayratDay> chapters = new ArrayList<>();
    /**
     * Replaced on every startExoPlayerTimeHandler call. The initial instance lets
     * stopExoPlayerTimeHandler run before any playback.
     */
    private Timer exoPlayerTimer = new Timer();

    /**
     * Labels indexed by chapterIndex, so this array must line up with the chapters list entry by
     * entry.
     */
    private String[] chapterLabel;
    private String pageTitle = "";
    private int chapterIndex = 0;

    /**
     * Passes an absolute page number plus a page count. onCreateView subtracts startPage from this
     * index and may resume at the saved page inside that span.
     */
    public static DelailulHayratFragment newInstance(Integer index, Integer pageNumber) {
        Bundle bundle = new Bundle();
        bundle.putInt(DelailulHayratFragment.PARAM_PAGE_NO, index);
        bundle.putInt(DelailulHayratFragment.PARAM_PAGE_NUMBER, pageNumber);
        DelailulHayratFragment fragment = new DelailulHayratFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes only a page index. onCreateView converts it to a position without subtracting
     * startPage and clears the saved row id.
     */
    public static DelailulHayratFragment newInstance(Integer index) {
        Bundle bundle = new Bundle();
        bundle.putInt(DelailulHayratFragment.PARAM_PAGE_NO, index);
        DelailulHayratFragment fragment = new DelailulHayratFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        INSTANCE = this;

        // Parses the chapter list on every creation. clear() first keeps a reused instance from
        // duplicating entries.
        InputStream inputStream = getResources().openRawResource(R.raw.delailul_hayrat_chapters);
        String chapterStringData = inputStreamToString(inputStream);

        chapters.clear();
        chapters.addAll(new Gson().fromJson(chapterStringData, new TypeToken<ArrayList<DelailulHayratDay>>() {
        }.getType()));

        chapterLabel = getResources().getStringArray(R.array.delailul_hayrat_chapters);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_delailul_hayrat, container, false);

        ((BaseActivity) getActivity()).hideActionBar();
        ActivityUtility.keepScreenOn(getActivity(), true);

        // Example: if the first chapter starts on page 5, startPage is 4, and with 200 pages the
        // pager shows 196.
        startPage = chapters.get(0).getPageNo() - 1;
        int totalPageCount = DelailulHayratManager.getPageCount(getActivity()) - startPage;
        delailulHayratPagerAdapter = new DelailulHayratPagerAdapter(getChildFragmentManager(), totalPageCount, startPage);

        binding.viewPager.setAdapter(delailulHayratPagerAdapter);

        if (getArguments().containsKey(PARAM_PAGE_NUMBER)) {
            // Converts the absolute page to relative, then to a position. Example with 196 pages,
            // startPage 4 and PARAM_PAGE_NO 24: relative page 20 gives position 176.
            currentPosition = getPageNo(getArguments().getInt(PARAM_PAGE_NO) - startPage);
            pageNumber = getArguments().getInt(PARAM_PAGE_NUMBER);
            lastPageNo = getPageNo(PreferenceManager.getLastDelailulHayratPageNo());

            // Resumes only if the saved page lies within the requested span. Continuing the
            // example with pageNumber 10: a saved page 25 gives position 171, and 166 < 171 ≤ 176,
            // so the reader opens at 171. Otherwise the saved row is reset.
            if (lastPageNo <= currentPosition && lastPageNo > currentPosition - pageNumber) {
                currentPosition = lastPageNo;
            } else {
                PreferenceManager.setLastDelailulHayratPageRowId(0);
            }

        } else {
            currentPosition = getPageNo(getArguments().getInt(PARAM_PAGE_NO));
            PreferenceManager.setLastDelailulHayratPageRowId(0);
        }

        binding.viewPager.setCurrentItem(currentPosition);
        // getPageNo is its own inverse (count - (count - i) = i), so the same method converts in
        // both directions.
        currentPageNo = getPageNo(currentPosition);

        chapterIndex = getCurrentChapterIndex();

        binding.title.setText(chapterLabel[chapterIndex]);

        // The button shows when this chapter has audio, and also when no audio has been downloaded
        // at all, so that tapping it can offer the download. It is hidden only when audio exists
        // but not for this chapter.
        if (DelailulHayratManager.hasSoundExist(getActivity(), chapters.get(chapterIndex).getChapter())) {
            binding.btnPlay.setVisibility(View.VISIBLE);
        } else {
            if (!DelailulHayratManager.hasSoundsExist(getActivity())) {
                binding.btnPlay.setVisibility(View.VISIBLE);
            } else {
                binding.btnPlay.setVisibility(View.GONE);
            }
        }

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentPageNo = getPageNo(currentPosition);

                chapterIndex = getCurrentChapterIndex();

                pageTitle = chapterLabel[chapterIndex];
                binding.title.setText(pageTitle);
                // Bookmarks are keyed by relative page number, so the tint is refreshed on every
                // page change.
                if (DelailulHayratManager.hasBookmark(currentPageNo)) {
                    binding.iconBookmark.setColorFilter(Color.parseColor("#FFED5E0A"));
                } else {
                    binding.iconBookmark.clearColorFilter();
                }

                if (!DelailulHayratManager.hasSoundsExist(getActivity())) {
                    showPlayButton();
                }
                else if (DelailulHayratManager.hasSoundExist(getActivity(), chapters.get(chapterIndex).getChapter())) {
                    // exoPlayer is assigned after this listener is registered, but page selections
                    // only arrive after onCreateView returns. While playing or in full screen the
                    // button stays hidden.
                    if (!exoPlayer.isPlaying() && !isFullScreenActive) {
                        showPlayButton();
                    }
                } else {
                    hidePlayButton();
                }

                // The newly selected page fragment must re-measure its tracker for its own layout.
                getCurrentFragment().initTrackerSize();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a user drag reaches SETTLING after DRAGGING. A programmatic setCurrentItem,
                // as in toNextPage, goes straight to SETTLING, so auto-advance keeps playing while
                // a manual swipe stops it.
                if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    stopPlaying();
                }
                previousState = state;
            }
        });

        exoPlayer = new MyExoPlayer(getActivity());
        exoPlayer.setListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Row polling starts only once the player is ready and actually set to play.
                // Reaching the end with playWhenReady resets the button and timer through
                // stopPlaying.
                if (playbackState == Player.STATE_READY && playWhenReady) {
                    startExoPlayerTimeHandler();
                    getCurrentFragment().showRowTracker();
                } else if (playbackState == Player.STATE_ENDED && playWhenReady) {
                    stopPlaying();
                }
            }
        });

        binding.btnDrawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showDrawer();
            }
        });
        binding.btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSettingsMenu(v);
            }
        });
        binding.btnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookmark();
            }
        });
        binding.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSounds();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Persists the relative page and the current fragment's row id before tearing down. These are
     * the values the resume check in onCreateView reads back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        PreferenceManager.setLastDelailulHayratPageNo(currentPageNo);
        PreferenceManager.setLastDelailulHayratPageRowId(getCurrentFragment().getCurrentRowId());

        ((BaseActivity) getActivity()).showActionBar();
        stopPlaying();
        ((MainActivity) getActivity()).showSystemUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resizes the page image at once, then waits 500 ms before re-measuring the tracker and
        // re-syncing the highlighted row to the player position, after the new layout has had time
        // to apply.
        getCurrentFragment().resizeImageViewPage();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferenceManager.hasDelailulHayratRowTracker()) {
                    getCurrentFragment().initTrackerSize();
                }

                if (getCurrentFragment() != null && exoPlayer.isPlaying() && getCurrentFragment().getDelailulHayratPage() != null) {
                    getCurrentFragment().selectRow(exoPlayer.getPlayer().getCurrentPosition());
                }
            }
        }, 500);
    }

    /**
     * Asks the adapter for the fragment at the pager's live current item, not at the cached
     * currentPosition.
     */
    private DelailulHayratPageFragment getCurrentFragment() {
        return delailulHayratPagerAdapter.getFragment(binding.viewPager.getCurrentItem());
    }

    public MyExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    /**
     * Reverses the pager order. Example with 196 pages: position 0 is page 196 and position 195 is
     * page 1.
     */
    private int getPageNo(int index) {
        return delailulHayratPagerAdapter.getCount() - index;
    }

    /**
     * Scans from the last chapter back and returns the first one whose relative start page is at
     * or below currentPageNo. Example: relative starts 1, 26, 56 and page 40 give index 1. Falls
     * back to 0.
     */
    private int getCurrentChapterIndex() {
        for (int i = chapters.size() - 1; i >= 0; i--) {
            if (currentPageNo >= chapters.get(i).getPageNo() - startPage) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Posts to the UI thread so it can be invoked from any thread. Lowering the position by one
     * raises the page number by one under the reversed mapping, e.g. position 171 (page 25)
     * becomes 170 (page 26).
     */
    public void toNextPage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.viewPager.setCurrentItem(currentPosition - 1, true);
            }
        });
    }

    /**
     * Entering full screen hides the toolbar, play button and system UI. Leaving restores the
     * button only if the current chapter has audio. The flag is written last, so the branches
     * still see the previous state.
     */
    public void changeFullScreenStatus(boolean active) {
        if (active) {
            hideToolbar();
            hidePlayButton();
            // Guarded because this may run after the fragment has detached from its activity.
            if (getActivity() != null)
                ((MainActivity) getActivity()).hideSystemUI();
        } else {
            showToolbar();
            if (DelailulHayratManager.hasSoundExist(getActivity(), chapters.get(chapterIndex).getChapter())) {
                showPlayButton();
            }
            if (getActivity() != null)
                ((MainActivity) getActivity()).showSystemUI();
        }

        isFullScreenActive = active;
    }

    public void showPlayButton() {
        // The GONE check makes repeated calls no-ops. The button slides up 500 px over 300 ms.
        if (binding.btnPlay.getVisibility() == View.GONE) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 500, 0);
            animation.setDuration(300);
            binding.btnPlay.setVisibility(View.VISIBLE);
            binding.btnPlay.startAnimation(animation);
        }
    }

    public void hidePlayButton() {
        // Visibility switches to GONE only when the slide ends, so for those 300 ms the button
        // still reports VISIBLE.
        if (binding.btnPlay.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 500);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.btnPlay.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            binding.btnPlay.startAnimation(animation);
        }
    }

    private void showToolbar() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, -500, 0);
        animation.setDuration(300);
        binding.toolbar.setVisibility(View.VISIBLE);
        binding.toolbar.startAnimation(animation);
    }

    private void hideToolbar() {
        // Mirrors hidePlayButton, sliding the toolbar up out of view before marking it GONE.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -500);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.toolbar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.toolbar.startAnimation(animation);
    }

    public boolean isFullScreenActive() {
        return isFullScreenActive;
    }

    /**
     * With audio downloaded, the button toggles playback. Without it, the user gets a download
     * prompt, or a toast if the download is already running.
     */
    private void checkSounds() {
        if (DelailulHayratManager.hasSoundsExist(getActivity())) {
            if (!exoPlayer.isPlaying()) {
                play();
            } else {
                stopPlaying();
            }
        } else {
            if (!QuranDownloadService.isDownloading(getActivity(), DelailulHayratManager.URL_SOUND)) {
                showSoundAlert();
            } else {
                Toast.makeText(getActivity(), R.string.delailul_hayrat_sounds_downloading, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void play() {
        String path = getSoundPath();
        // An empty path means no file for the chapter, and nothing happens. Otherwise playback
        // starts at the saved speed and seeks to the current row's start time.
        if (!path.isEmpty()) {
            float speed = PreferenceManager.getSelectedDelailulHayratReadingSpeed();
            exoPlayer.play(path, speed);
            exoPlayer.getPlayer().seekTo(getCurrentFragment().getCurrentRowTime());

            if (!isFullScreenActive) {
                changeFullScreenStatus(true);
            }

            binding.playIcon.setImageResource(R.drawable.ic_quran_pause);
            binding.btnPlay.setBackgroundResource(R.drawable.quran_pause_button_bg);
        }
    }

    /**
     * Always resets the icon and cancels polling. The row tracker stays visible only when the user
     * has enabled it permanently in the settings menu.
     */
    private void stopPlaying() {
        exoPlayer.stop();
        binding.playIcon.setImageResource(R.drawable.ic_quran_play);
        binding.btnPlay.setBackgroundResource(R.drawable.quran_play_button_bg);

        stopExoPlayerTimeHandler();
        if (!PreferenceManager.hasDelailulHayratRowTracker()) {
            getCurrentFragment().hideRowTracker();
        }
    }

    /**
     * Stopping first cancels the polling timer, then play() picks up the current page's row time
     * and chapter file.
     */
    public void restartPlaying() {
        stopPlaying();
        play();
    }

    private void startExoPlayerTimeHandler() {
        // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is created each
        // time.
        stopExoPlayerTimeHandler();
        exoPlayerTimer = new Timer();
        // Polls with no initial delay every 125 ms, eight times a second, on the Timer's
        // background thread, and highlights the row matching the playback position.
        exoPlayerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getCurrentFragment().selectRow(exoPlayer.getPlayer().getCurrentPosition());
            }
        }, 0, 125);
    }

    private void stopExoPlayerTimeHandler() {
        // purge drops cancelled tasks from the queue. Cancelling an already-cancelled Timer has no
        // effect.
        exoPlayerTimer.cancel();
        exoPlayerTimer.purge();
    }

    private String getSoundPath() {
        // Uses the same backward chapter search as getCurrentChapterIndex, but returns that
        // chapter's sound file path and falls back to the first chapter.
        for (int i = chapters.size() - 1; i >= 0; i--) {
            if (currentPageNo >= chapters.get(i).getPageNo() - startPage) {
                return DelailulHayratManager.getSoundFilePath(getActivity(), chapters.get(i).getChapter());
            }
        }

        return DelailulHayratManager.getSoundFilePath(getActivity(), chapters.get(0).getChapter());
    }

    public void showSoundAlert() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setMessage(getResources().getString(R.string.delailul_hayrat_do_you_want_to_download_sounds))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the download only with a connection. Otherwise it shows a
                        // non-cancelable notice on top of this dialog.
                        if (NetworkUtility.isConnectionAvailable(getActivity())) {
                            QuranDownloadService.startService(getActivity(), "download_type_delaliul_hayrat_sound");
                        } else {
                            AlertDialog alert = new AlertDialog.Builder(getActivity())
                                    .setCancelable(false)
                                    .setMessage(R.string.check_internet_connection)
                                    .setPositiveButton(R.string.ok, null)
                                    .create();
                            DialogManager.showDialog(getActivity(), alert);
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        DialogManager.showDialog(getActivity(), dialog);
    }

    private void addBookmark() {
        // Toggles the bookmark for the relative page. A new bookmark stores the current row (0 if
        // no page fragment is available) and the current time in milliseconds.
        if (DelailulHayratManager.hasBookmark(currentPageNo)) {
            DelailulHayratManager.removeBookmark(currentPageNo);
            binding.iconBookmark.clearColorFilter();
        } else {
            int rowId = getCurrentFragment() != null ? getCurrentFragment().getCurrentRowId() : 0;
            DelailulHayratManager.addBookmark(currentPageNo, rowId, Calendar.getInstance().getTimeInMillis());
            // Same tint as onPageSelected, so both paths show a bookmarked page the same way.
            binding.iconBookmark.setColorFilter(Color.parseColor("#FFED5E0A"));
        }
    }

    private MenuPopupHelper createSettingsMenu(View view) {

        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.delailul_hayrat_menu_list);

        MenuItem aboutItem = popupMenu.getMenu().findItem(R.id.item_1);
        MenuItem readingSpeedItem = popupMenu.getMenu().findItem(R.id.item_2);
        MenuItem bookmarksItem = popupMenu.getMenu().findItem(R.id.item_3);
        MenuItem rowTrackerItem = popupMenu.getMenu().findItem(R.id.item_4);

        aboutItem.setIcon(getResources().getDrawable(R.drawable.ic_delailul_hayrat_about));
        readingSpeedItem.setIcon(getResources().getDrawable(R.drawable.ic_delailul_hayrat_reading_speed));
        bookmarksItem.setIcon(getResources().getDrawable(R.drawable.ic_delailul_hayrat_bookmarks));
        rowTrackerItem.setIcon(getResources().getDrawable(R.drawable.ic_delailul_hayrat_row_tracker));

        // The title is set to the open or close string here because the click handler below
        // identifies items by comparing titles, not ids.
        if (PreferenceManager.hasDelailulHayratRowTracker()) {
            rowTrackerItem.setTitle(getResources().getString(R.string.delailul_hayrat_menu_row_tracker_close));
        } else {
            rowTrackerItem.setTitle(getResources().getString(R.string.delailul_hayrat_menu_row_tracker_open));
        }

        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getContext(), R.style.AppTheme_theme2);
        // Shows the menu through MenuPopupHelper with a themed context so icons can be forced
        // visible. Item clicks still reach the PopupMenu listener set below.
        MenuPopupHelper menuHelper = new MenuPopupHelper(themeWrapper, (MenuBuilder) popupMenu.getMenu(), view);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if (menuItem.getTitle().equals(getResources().getString(R.string.delailul_hayrat_menu_about))) {
                    // the "about" item has no action
                } else if (menuItem.getTitle().equals(getResources().getString(R.string.delailul_hayrat_menu_bookmarks))) {
                    if (DelailulHayratManager.hasBookmark()) {
                        FragmentManager.showFragment(new DelailulHayratBookmarksFragment());
                    } else {
                        DialogManager.showAttentionAlert(getActivity(), getString(R.string.there_is_no_bookmark));
                    }
                } else if (menuItem.getTitle().equals(getResources().getString(R.string.delailul_hayrat_menu_row_tracker_open)) ||
                        menuItem.getTitle().equals(getResources().getString(R.string.delailul_hayrat_menu_row_tracker_close))) {
                    // Flips the persistent setting. It is applied to the page at once only when
                    // not playing. During playback the tracker is already shown, and stopPlaying
                    // consults the setting later.
                    PreferenceManager.setHasDelailulHayratRowTracker(!PreferenceManager.hasDelailulHayratRowTracker());

                    if (getCurrentFragment() != null && !exoPlayer.isPlaying()) {
                        if (PreferenceManager.hasDelailulHayratRowTracker()) {
                            getCurrentFragment().showRowTracker();
                        } else {
                            getCurrentFragment().hideRowTracker();
                        }
                    }
                } else if (menuItem.getTitle().equals(getResources().getString(R.string.delailul_hayrat_menu_reading_speed))) {
                    showReadingSpeedDialog();
                }
                return true;
            }
        });

        return menuHelper;
    }

    public void showReadingSpeedDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_reading_speed, null);

        final TextView btnSave = dialogView.findViewById(R.id.save);
        AppCompatSeekBar seekBar = dialogView.findViewById(R.id.speed_seekbar);
        TextView selectedValue = dialogView.findViewById(R.id.selectedValue);

        // Progress 0..15 maps to speed (progress + 5) / 10, i.e. 0.5x to 2.0x in 0.1 steps. A
        // saved 1.0 gives progress 5.
        seekBar.setMax(15);
        float savedSpeed = PreferenceManager.getSelectedDelailulHayratReadingSpeed();
        seekBar.setProgress((int) (savedSpeed * 10f) - 5);
        selectedValue.setText(String.valueOf(savedSpeed));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedValue.setText(String.valueOf((progress + 5f) / 10f));
                // Every slider change is saved and applied to the player immediately, so the save
                // button only closes the dialog.
                PreferenceManager.setSelectedDelailulHayratReadingSpeed((progress + 5f) / 10f);
                getExoPlayer().getPlayer().setPlaybackParameters(new PlaybackParameters(PreferenceManager.getSelectedDelailulHayratReadingSpeed()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        dialog.show();
    }

    /**
     * Sizes the buffer by available(), does a single read, and decodes with the platform default
     * charset. try-with-resources closes the stream, and an IOException yields null.
     */
    public String inputStreamToString(InputStream inputStream) {
        try (inputStream) {
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes, 0, bytes.length);
            return new String(bytes);
        } catch (IOException e) {
            return null;
        }
    }
}
