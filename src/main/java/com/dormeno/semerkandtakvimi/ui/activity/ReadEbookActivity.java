/*
 * Hosts a WebView-based epub reader for one fixed book and keeps its reading state in preferences.
 * onCreate loads the saved theme, font size, line height, last location and bookmarks, then
 * initReader passes them to a bundled HTML reader page as URL query parameters. The page calls
 * back through a JavaScript bridge when the book has loaded and whenever the location changes. The
 * activity pushes later changes back with "javascript:" URLs. Most controls do nothing until the
 * loaded callback sets isEBookLoaded, because before then the reader has not reported its total
 * location count.
 */
package com.dormeno.semerkandtakvimi.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.EBookBookmarksAdapter;
import com.dormeno.semerkandtakvimi.constant.PreferenceType;
import com.dormeno.semerkandtakvimi.databinding.ActivityReadEbooksBinding;
import com.dormeno.semerkandtakvimi.helper.WebAppInterface;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadEbookActivity extends AppCompatActivity {

    private static final String PREF_EPUB_PATH = "epubPath";
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
    private static final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

    private static final String THEME_LIGHT = "light";
    private static final String THEME_DARK = "dark";
    private static final String THEME_PAPER = "paper";

    /**
     * Bundled reader page. loadUrl appends the settings to it as a query string so the page can
     * read them on startup.
     */
    private static final String READER_PATH = "file:///android_asset/reader/reader.html";

    private ActivityReadEbooksBinding binding;

    /**
     * Key for this book's saved last location and bookmarks, and also the folder name under
     * files/ebooks that loadUrl points the reader at.
     */
    private String E_BOOK_TITLE = "BAHRUL_MEDID_1_BOL";
    private String postValues;

    /**
     * Number of locations the reader reported on load. It is the seek bar's maximum and the
     * divisor for the percent label.
     */
    private Integer totalLocation = 0;
    /**
     * Current reading position, in the reader's location units. It is updated by the reader
     * callback and by the seek bar, and it is what the bookmark button adds or removes.
     */
    private Integer lastLocation = 0;
    private String theme = THEME_LIGHT;
    private Integer fontSize = 16;
    private Float lineHeight = 1.0f;

    private List<Integer> bookmarksList;
    private EBookBookmarksAdapter eBookBookmarksAdapter;

    private MenuItem bookmarkMenuItem;
    /**
     * Set only by the reader's loaded callback. Theme, font, seek, bookmark and bookmark-list
     * actions check it first and are ignored until then.
     */
    private Boolean isEBookLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_read_ebooks);

        binding.toolbar.setTitle("Kitap Başlık");
        setSupportActionBar(binding.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The saved settings must be read before initReader, because loadUrl bakes them into the
        // reader URL at that point.
        theme = PreferenceManager.getEBookTheme();
        lastLocation = PreferenceManager.getEBookLastLocationOf(E_BOOK_TITLE);
        fontSize = PreferenceManager.getEBookFontSize();
        lineHeight = PreferenceManager.getEBookLineHeight();

        Gson gson = new GsonBuilder().create();
        // Bookmarks are stored per book as a JSON array of location integers, e.g. "[120,845]".
        bookmarksList = gson.fromJson(PreferenceManager.getEBookBookmarksOf(E_BOOK_TITLE), new TypeToken<List<Integer>>() {
        }.getType());

        // fromJson yields null when nothing usable is stored. The list must be non-null before
        // initReader hands it to the adapter and before checkBookmark iterates it.
        if (bookmarksList == null) {
            bookmarksList = new ArrayList<>();
        }

        initReader();
    }

    private void initReader() {
        // The reader page is script-driven and is controlled entirely through "javascript:" URLs,
        // so JavaScript must be on.
        binding.readerWebView.getSettings().setJavaScriptEnabled(true);

        // File-scheme pages may read other file URLs, which lets the reader page load the book
        // from the app's files directory.
        binding.readerWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        binding.readerWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Swallow move events so the reader can't be scrolled by dragging
        binding.readerWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        WebAppInterface webAppInterface = new WebAppInterface(this, new WebAppInterface.OnSendDataListener() {
            @Override
            public void sendData(String data) {

            }

            @Override
            public void eBookLoaded(String data) {
                // The loaded callback delivers the total location count as a decimal string. It
                // becomes the seek bar range, so progress maps one-to-one onto reader locations.
                totalLocation = Integer.valueOf(data);
                binding.includedSettings.locationSeekBar.setMax(totalLocation);
                isEBookLoaded = true;

                // View updates are posted to the UI thread because this callback is not guaranteed
                // to run on it. The saved theme is applied to the native panels now, and the
                // toolbar icon shows whether the saved position is bookmarked.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUIOfTheme(theme);

                        if (checkBookmark(lastLocation)) {
                            bookmarkMenuItem.setIcon(R.drawable.ic_e_book_toolbar_bookmark);
                        } else {
                            bookmarkMenuItem.setIcon(R.drawable.ic_e_book_toolbar_bookmark_border);
                        }
                    }
                });
            }

            @Override
            public void sendLastLocation(String data) {
                // The reader reports each new position here, for example after a page turn or a
                // changeLocation call.
                lastLocation = Integer.valueOf(data);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setProgress also fires onProgressChanged below, which saves this
                        // location to preferences and refreshes the label, so reader-driven moves
                        // are persisted as well.
                        binding.includedSettings.locationSeekBar.setProgress(lastLocation);
                        binding.locationPercent.setText(seekBarText() + "/100");

                        if (checkBookmark(lastLocation)) {
                            bookmarkMenuItem.setIcon(R.drawable.ic_e_book_toolbar_bookmark);
                        } else {
                            bookmarkMenuItem.setIcon(R.drawable.ic_e_book_toolbar_bookmark_border);
                        }
                    }
                });
            }
        });
        // Exposes the callbacks to the page as window.Android. It is registered before the URL
        // load so the page can call it as it starts.
        binding.readerWebView.addJavascriptInterface(webAppInterface, "Android");

        loadUrl();

        binding.includedSettings.fontSize.setText(String.valueOf(fontSize));

        binding.includedSettings.locationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and programmatic setProgress, since fromUser is not
                // checked. While dragging, only the stored location and the percent label change.
                if (isEBookLoaded) {
                    lastLocation = progress;
                    PreferenceManager.setEBookLastLocationOf(E_BOOK_TITLE, lastLocation);
                    binding.locationPercent.setText(seekBarText() + "/100");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The reader is moved only once the drag ends, with one changeLocation call
                // instead of one per progress step.
                if (isEBookLoaded) {
                    binding.readerWebView.loadUrl("javascript:changeLocation(" + lastLocation + ")");
                }
            }
        });

        binding.includedSettings.themeLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTheme(THEME_LIGHT);
            }
        });

        binding.includedSettings.themeDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTheme(THEME_DARK);
            }
        });

        binding.includedSettings.themePaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTheme(THEME_PAPER);
            }
        });

        binding.includedSettings.increaseFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontSize(2);
            }
        });

        binding.includedSettings.reduceFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontSize(-2);
            }
        });

        // The bottom bar toggles the settings panel. Opening it closes the bookmarks panel so at
        // most one panel is open. The arrow points down while a panel is open and up when both are
        // closed.
        binding.bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.settingsExpandable.isExpanded()) {
                    binding.settingsExpandable.collapse(true);
                    binding.expandableLayoutArrow.setImageResource(R.drawable.ic_e_book_settings_up);
                } else {
                    binding.settingsExpandable.expand(true);
                    binding.bookmarksExpandable.collapse(true);
                    binding.expandableLayoutArrow.setImageResource(R.drawable.ic_e_book_settings_down);
                }
            }
        });

        // The adapter shares bookmarksList itself, so addToBookmarks only needs
        // notifyDataSetChanged after changing the list.
        eBookBookmarksAdapter = new EBookBookmarksAdapter(this, bookmarksList);
        binding.includedBookmarks.bookmarkList.setAdapter(eBookBookmarksAdapter);
        binding.includedBookmarks.bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions index straight into bookmarksList, which is the list the adapter
                // displays.
                binding.readerWebView.loadUrl("javascript:changeLocation(" + bookmarksList.get(position) + ")");
            }
        });
    }

    private void loadUrl() {
        Uri ebooksPath = Uri.fromFile(new File(getFilesDir(), "/ebooks/" + E_BOOK_TITLE));
        String localEbooksPath = ebooksPath.toString() + "/";

        postValues = PREF_EPUB_PATH + "=" + localEbooksPath + "&"
                + PreferenceType.E_BOOK_THEME.getString() + "=" + theme + "&"
                + PreferenceType.E_BOOK_FONT_SIZE.getString() + "=" + fontSize + "&"
                + PreferenceType.E_BOOK_LINE_HEIGHT.getString() + "=" + lineHeight + "&"
                + PreferenceType.E_BOOK_LAST_LOCATION_OF.getString() + "=" + lastLocation;

        binding.readerWebView.loadUrl(READER_PATH + "?" + postValues);
    }

    /**
     * Toggles the current location in the bookmarks. The whole list is then saved again as JSON
     * and the list view is refreshed.
     */
    private void addToBookmarks() {
        if (isEBookLoaded) {
            if (checkBookmark(lastLocation)) {
                // lastLocation is an Integer, so this calls remove(Object) and drops the value,
                // not the element at that index. For example, location 3 in [10, 3] leaves [10].
                bookmarksList.remove(lastLocation);
                bookmarkMenuItem.setIcon(R.drawable.ic_e_book_toolbar_bookmark_border);
            } else {
                bookmarksList.add(lastLocation);
                bookmarkMenuItem.setIcon(R.drawable.ic_e_book_toolbar_bookmark);
            }

            PreferenceManager.setEBookBookmarksOf(E_BOOK_TITLE, new GsonBuilder().create().toJson(bookmarksList));
            eBookBookmarksAdapter.notifyDataSetChanged();
        }
    }

    private void search() {
        if (isEBookLoaded) {

        }
    }

    private void openBookmarkList() {
        if (isEBookLoaded) {
            if (binding.bookmarksExpandable.isExpanded()) {
                binding.bookmarksExpandable.collapse(true);
                binding.expandableLayoutArrow.setImageResource(R.drawable.ic_e_book_settings_up);
            } else {
                eBookBookmarksAdapter.notifyDataSetChanged();
                binding.bookmarksExpandable.expand(true);
                binding.settingsExpandable.collapse(true);
                binding.expandableLayoutArrow.setImageResource(R.drawable.ic_e_book_settings_down);
            }
        }
    }

    /**
     * Linear scan. The Integer argument is unboxed for the == test, so values are compared, not
     * object identities.
     */
    private Boolean checkBookmark(Integer thisLocation) {
        for (int location : bookmarksList) {
            if (thisLocation == location) {
                return true;
            }
        }

        return false;
    }

    @Deprecated
    private void showSettings(View anchorView) {
        // Builds a popup version of the settings. It is still reached from the toolbar's settings
        // item even though it is marked deprecated.
        LayoutInflater inflater = (LayoutInflater) anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_ebook_settings, null);

        RelativeLayout themeLight = popupView.findViewById(R.id.theme_light);
        RelativeLayout themeDark = popupView.findViewById(R.id.theme_dark);
        RelativeLayout themePaper = popupView.findViewById(R.id.theme_paper);

        AppCompatImageView fontIncBtn = popupView.findViewById(R.id.increase_font);
        AppCompatImageView fontDecBtn = popupView.findViewById(R.id.reduce_font);
        TextView fontSizeTxtView = popupView.findViewById(R.id.font_size);

        AppCompatImageView lineIncBtn = popupView.findViewById(R.id.increase_line_height);
        AppCompatImageView lineDecBtn = popupView.findViewById(R.id.reduce_line_height);
        TextView lineHeightTxtView = popupView.findViewById(R.id.line_height_size);

        fontSizeTxtView.setText(String.valueOf(fontSize));
        lineHeightTxtView.setText(String.valueOf(lineHeight));

        themeLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTheme(THEME_LIGHT);
            }
        });

        themeDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTheme(THEME_DARK);
            }
        });

        themePaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTheme(THEME_PAPER);
            }
        });

        fontIncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        fontDecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        lineIncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps line height by 0.2 in tenths and rounds, so float drift does not build up.
                // For example, 1.0 gives round(12.0)/10 = 1.2, and 1.2 gives round(14.0)/10 = 1.4.
                // changeLineHeight rejects results outside 1.0 to 2.0.
                changeLineHeight(lineHeightTxtView, Math.round(lineHeight * 10 + 2) / 10f);
            }
        });

        lineDecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLineHeight(lineHeightTxtView, Math.round(lineHeight * 10 - 2) / 10f);
            }
        });

        // The last argument makes the popup focusable, so touches outside it or the back key
        // dismiss it.
        PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int height = anchorView.getHeight();

        // Pins the popup to the right edge just below the anchor. For example, a toolbar whose
        // screen top is 72 px with a height of 168 px puts the popup at y = 240.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, location[1] + height);
    }

    private void changeTheme(String themeValue) {
        if (isEBookLoaded) {
            // The theme name is passed as a quoted JS string literal. The same value is saved and
            // applied to the native panels so both sides match.
            binding.readerWebView.loadUrl("javascript:changeTheme('" + themeValue + "')");

            theme = themeValue;
            PreferenceManager.setEBookTheme(theme);
            updateUIOfTheme(theme);
        }
    }

    /**
     * Recolours the native panels, labels and icons to match the reader theme. A value other than
     * the three theme constants matches no case and changes nothing.
     */
    private void updateUIOfTheme(String value) {
        switch (value) {
            case THEME_LIGHT:
                binding.settingsExpandable.setBackgroundResource(R.color.e_book_theme_light);
                binding.bookmarksExpandable.setBackgroundResource(R.color.e_book_theme_light);
                binding.bottomBar.setBackgroundResource(R.color.e_book_theme_light);

                binding.locationPercent.setTextColor(getResources().getColor(R.color.e_book_theme_light_text));

                binding.includedSettings.themeTitle.setTextColor(getResources().getColor(R.color.e_book_theme_light_text));
                binding.includedSettings.fontTitle.setTextColor(getResources().getColor(R.color.e_book_theme_light_text));
                binding.includedSettings.fontSize.setTextColor(getResources().getColor(R.color.e_book_theme_light_text));
                binding.includedSettings.increaseFont.setColorFilter(getResources().getColor(R.color.e_book_theme_light_text));
                binding.includedSettings.reduceFont.setColorFilter(getResources().getColor(R.color.e_book_theme_light_text));
                binding.expandableLayoutArrow.setColorFilter(getResources().getColor(R.color.e_book_theme_light_text));

                // The adapter receives a colour resource id, not a resolved colour value.
                eBookBookmarksAdapter.setTextColor(R.color.e_book_theme_light_text);
                break;
            case THEME_DARK:
                binding.settingsExpandable.setBackgroundResource(R.color.e_book_theme_dark);
                binding.bookmarksExpandable.setBackgroundResource(R.color.e_book_theme_dark);
                binding.bottomBar.setBackgroundResource(R.color.e_book_theme_dark);

                binding.locationPercent.setTextColor(getResources().getColor(R.color.e_book_theme_dark_text));

                binding.includedSettings.themeTitle.setTextColor(getResources().getColor(R.color.e_book_theme_dark_text));
                binding.includedSettings.fontTitle.setTextColor(getResources().getColor(R.color.e_book_theme_dark_text));
                binding.includedSettings.fontSize.setTextColor(getResources().getColor(R.color.e_book_theme_dark_text));
                binding.includedSettings.increaseFont.setColorFilter(getResources().getColor(R.color.e_book_theme_dark_text));
                binding.includedSettings.reduceFont.setColorFilter(getResources().getColor(R.color.e_book_theme_dark_text));
                binding.expandableLayoutArrow.setColorFilter(getResources().getColor(R.color.e_book_theme_dark_text));

                eBookBookmarksAdapter.setTextColor(R.color.e_book_theme_dark_text);
                break;
            case THEME_PAPER:
                binding.settingsExpandable.setBackgroundResource(R.color.e_book_theme_paper);
                binding.bookmarksExpandable.setBackgroundResource(R.color.e_book_theme_paper);
                binding.bottomBar.setBackgroundResource(R.color.e_book_theme_paper);

                binding.locationPercent.setTextColor(getResources().getColor(R.color.e_book_theme_paper_text));

                binding.includedSettings.themeTitle.setTextColor(getResources().getColor(R.color.e_book_theme_paper_text));
                binding.includedSettings.fontTitle.setTextColor(getResources().getColor(R.color.e_book_theme_paper_text));
                binding.includedSettings.fontSize.setTextColor(getResources().getColor(R.color.e_book_theme_paper_text));
                binding.includedSettings.increaseFont.setColorFilter(getResources().getColor(R.color.e_book_theme_paper_text));
                binding.includedSettings.reduceFont.setColorFilter(getResources().getColor(R.color.e_book_theme_paper_text));
                binding.expandableLayoutArrow.setColorFilter(getResources().getColor(R.color.e_book_theme_paper_text));

                eBookBookmarksAdapter.setTextColor(R.color.e_book_theme_paper_text);
                break;
        }
    }

    private void changeFontSize(Integer step) {
        if (isEBookLoaded) {
            // The new size must stay within 10 to 32 px, or the click is ignored. With steps of ±2
            // from 16, 32 is the largest reachable size, since 32 + 2 = 34 is rejected.
            if ((fontSize + step) >= 10 && (fontSize + step) <= 32) {
                fontSize += step;

                binding.includedSettings.fontSize.setText(String.valueOf(fontSize));

                // The reader receives the size as a CSS length string, e.g.
                // changeFontSize('18px').
                binding.readerWebView.loadUrl("javascript:changeFontSize('" + fontSize + "px')");
                PreferenceManager.setEBookFontSize(fontSize);
            }
        }
    }

    /**
     * The caller computes the new value. A value outside 1.0 to 2.0 changes nothing, so the
     * popup's label and the reader stay in step with the stored value.
     */
    private void changeLineHeight(TextView lineHeightTxtView, Float newLineHeight) {
        if (isEBookLoaded) {
            if (newLineHeight <= 2.0f && newLineHeight >= 1.0f) {
                lineHeight = newLineHeight;
                lineHeightTxtView.setText(String.valueOf(newLineHeight));

                binding.readerWebView.loadUrl("javascript:changeLineHeight('" + newLineHeight + "')");
                PreferenceManager.setEBookLineHeight(newLineHeight);
            }
        }
    }

    /**
     * Integer percentage of the book read, truncated. For example, location 250 of 1000 gives
     * "25", shown as "25/100".
     */
    private String seekBarText() {
        return String.valueOf(lastLocation * 100 / totalLocation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read_ebook, menu);

        // The bookmark item is kept so the reader callbacks and addToBookmarks can swap its filled
        // and outline icons.
        bookmarkMenuItem = menu.findItem(R.id.bookmark);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Calls the superclass directly, so the Up button leaves the screen even when a panel
            // is open, unlike the back key below.
            super.onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.search) {
            search();
            return true;
        } else if (item.getItemId() == R.id.bookmark) {
            addToBookmarks();
            return true;
        } else if (item.getItemId() == R.id.bookmark_list) {
            openBookmarkList();
            return true;
        } else if (item.getItemId() == R.id.settings) {
            showSettings(binding.toolbar);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first closes any open panel and resets the arrow. Only a second press
        // leaves the activity.
        if (binding.settingsExpandable.isExpanded() || binding.bookmarksExpandable.isExpanded()) {
            binding.settingsExpandable.collapse(true);
            binding.bookmarksExpandable.collapse(true);
            binding.expandableLayoutArrow.setImageResource(R.drawable.ic_e_book_settings_up);
        } else {
            super.onBackPressed();
        }
    }
}
