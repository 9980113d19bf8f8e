package com.dormeno.semerkandtakvimi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Magazine;
import com.dormeno.semerkandtakvimi.data.QuranReader;
import com.dormeno.semerkandtakvimi.helper.TextQuranWebAppInterface;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QuranManager;
import com.dormeno.semerkandtakvimi.service.QuranDownloadService;
import com.dormeno.semerkandtakvimi.service.StickyService;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.dormeno.semerkandtakvimi.utility.NotificationUtils;
import com.dormeno.semerkandtakvimi.view.EAWebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EpubActivity extends AppCompatActivity {

    /**
     * Channel id that onCreate registers on Android O and later, when it does not already exist.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "notification";

    /**
     * Intent extra naming the issue folder under the custom ebooks directory; getPages, initCache
     * and the saved position all key on it.
     */
    public static final String EXTRA_ISSUEID = "com.dormeno.semerkanddergisi.activity.EpubActivity.EXTRA_ISSUEID";
    /**
     * Intent extra flag that is stored next to the page number, so a preview and a full copy of
     * the same issue keep separate reading positions.
     */
    public static final String EXTRA_ISPREVIEW = "com.dormeno.semerkanddergisi.activity.EpubActivity.EXTRA_ISPREVIEW";
    /**
     * Broadcast actions handled by the receiver built in onCreate; they call the currentaudio
     * variable that the script injected in onPageFinished defines.
     */
    public static final String ACTION_PAUSE = "com.dormeno.semerkanddergisi.activity.EpubActivity.PAUSE";
    public static final String ACTION_PLAY = "com.dormeno.semerkanddergisi.activity.EpubActivity.PLAY";

    private static final String TAG = "EpubActivity";
    /**
     * Cache copy of the issue, filled by initCache; getPages reads from the issueId plus "_folder"
     * directory, not from here.
     */
    private File root = null;
    private String issueId;
    private DocumentBuilder docBuilder;
    private DocumentBuilderFactory builderFactory;
    private EAWebView webView;
    private Magazine magazine;
    private boolean isPreview;
    private List<String> pages;
    /**
     * Only ever holds the literals "ltr" or "rtl", set in getPages; it swaps which fling direction
     * means next page.
     */
    private String pageDirection = "ltr";
    private BroadcastReceiver receiver;
    private ProgressBar loading;

    private AppCompatImageButton exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_epub);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Notification channels exist only from API 26, and the lookup keeps an existing channel
        // and its user settings from being recreated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Intent intent = getIntent();
        issueId = intent.getStringExtra(EXTRA_ISSUEID);
        isPreview = intent.getBooleanExtra(EXTRA_ISPREVIEW, false);

        // Before onPageFinished has injected its script, currentaudio is undefined, so these calls
        // do nothing useful until a page has finished loading.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case ACTION_PAUSE:
                        EpubActivity.this.webView.loadUrl("javascript:currentaudio.pause();");
                        break;
                    case ACTION_PLAY:
                        EpubActivity.this.webView.loadUrl("javascript:currentaudio.play();");
                        break;
                }
            }
        };

        // The factory must be set before getDocumentBuilder runs, and docBuilder must exist before
        // initEPUB, because getPages and handleHtmlLoading parse with it.
        builderFactory = getDocumentBuilderFactory();
        docBuilder = getDocumentBuilder();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);

        // The receiver is unregistered and the service stopped in onDestroy, so these two calls
        // are paired with that teardown.
        registerReceiver(receiver, filter);
        startService(new Intent(this, StickyService.class));

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.text_title);
        View customImageBack = toolbar.findViewById(R.id.image_back);
        customImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

        // The toolbar is installed but then hidden, so exitButton is the visible way to close the
        // reader.
        getSupportActionBar().hide();

        exitButton = findViewById(R.id.exitButton);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.webView = findViewById(R.id.webview);
        this.loading = findViewById(R.id.loading);

        // Passing savedInstanceState lets initEPUB restore the last URL and scroll position after
        // the activity is recreated.
        initEPUB(savedInstanceState);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initEPUB(final Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turns on remote debugging of the WebView content on API 19 and later, for every
            // WebView in the app process.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        try {
            // Pages are read first; if content.opf is missing or malformed, the catch at the end
            // skips all WebView setup and nothing is loaded.
            this.pages = getPages();
            this.webView.setGestureDetector(getDetector());
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setMinimumFontSize(1);
            this.webView.getSettings().setMinimumLogicalFontSize(1);
            this.webView.getSettings().setTextZoom(100);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setAllowFileAccess(true);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(true);
            this.webView.getSettings().setAllowContentAccess(true);
            this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                    String requestUrl = request.getUrl().toString();
                    // Any link that is not a local file, such as http or mailto, is handed to
                    // another app through ACTION_VIEW, and returning true stops the WebView from
                    // loading it itself.
                    if (!requestUrl.startsWith("file://")) {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                        startActivity(viewIntent);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }

                // Older string-based overload with the same rule, used on API levels that do not
                // call the WebResourceRequest version.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!url.startsWith("file://")) {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(viewIntent);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                    // Only URLs found in pages are re-served; everything else (images, styles,
                    // audio) takes the default loading path.
                    if (!EpubActivity.this.pages.contains(url)) {
                        return super.shouldInterceptRequest(view, url);
                    }
                    // A parse or transform failure falls back to normal loading instead of showing
                    // an error page.
                    try {
                        return handleHtmlLoading(url);
                    } catch (Exception e) {
                        return super.shouldInterceptRequest(view, url);
                    }
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                    // This overload compares only the request's path with the entries of pages.
                    String path = request.getUrl().getPath();
                    if (!EpubActivity.this.pages.contains(path)) {
                        return super.shouldInterceptRequest(view, request);
                    }
                    try {
                        return handleHtmlLoading(path);
                    } catch (Exception e) {
                        return super.shouldInterceptRequest(view, request);
                    }
                }

                // Parses the page with the shared builder, writes the DOM back out through an
                // identity Transformer into memory, and serves those bytes as text/html in the
                // encoding the parser detected.
                private WebResourceResponse handleHtmlLoading(String url) throws SAXException, IOException, TransformerConfigurationException, TransformerException {
                    Document doc = EpubActivity.this.docBuilder.parse(url);
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    DOMSource domSource = new DOMSource(doc);
                    StreamResult result = new StreamResult(bout);
                    TransformerFactory tf = TransformerFactory.newInstance();
                    tf.newTransformer().transform(domSource, result);
                    ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
                    return new WebResourceResponse("text/html", doc.getInputEncoding(), bin);
                }

                // Runs after every page load, so each new spine page gets its own hooks for its
                // audio elements.
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hook every audio element so that only one plays at a time and events reach jsinterface
                    webView.loadUrl("javascript:"
                            + "var currentaudio;"
                            + "var skippause;"
                            + "function handleplay() {"
                            + "if (currentaudio && currentaudio !== this) { currentaudio.pause(); skippause = currentaudio; }"
                            + "currentaudio = this;"
                            + "setTimeout(function() { window.jsinterface.play(); }, 0);"
                            + "}"
                            + "function handlepause() {"
                            + "window.jsinterface.pause();"
                            + "}"
                            + "function handleend() {"
                            + "window.jsinterface.end();"
                            + "}"
                            + "function fixWidth(e) {"
                            + "/*e.style.minWidth=\"200px\"*/"
                            + "}"

                            + "for (var nodes = document.getElementsByTagName(\"audio\"), i = 0; i < nodes.length; i++) {"
                            + "nodes[i].onplay = handleplay;"
                            + "nodes[i].onpause = handlepause;"
                            + "nodes[i].onended = handleend;"
                            + "fixWidth(nodes[i]);"
                            + "}");
                }
            });

            // Exposed to page script as window.jsinterface; WebView calls these methods off the UI
            // thread, so any work placed in them is posted with runOnUiThread.
            webView.addJavascriptInterface(new Object() {

                @JavascriptInterface
                public void play() {
                    EpubActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

                @JavascriptInterface
                public void pause() {
                    EpubActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

                @JavascriptInterface
                public void end() {
                    EpubActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }, "jsinterface");

            // A recreated activity reopens the URL it had, while a fresh start opens the page
            // stored for this issue, or the first page.
            String url = null;
            if (savedInstanceState != null) {
                url = savedInstanceState.getString("url");
            } else {
                url = pages.get(loadPosition());
            }

            webView.loadUrl(url);

            // Saved as scrollY divided by the view width, so the offset still roughly fits when
            // the width changes between instances.
            double scrollposy = 0.0d;
            if (savedInstanceState != null) {
                scrollposy = savedInstanceState.getDouble("scrollposy");
            }

            // Zero means there is nothing to restore; NaN, saved when the width was 0 and the
            // scroll was 0, also fails this test.
            if (scrollposy > 0.0d) {
                final double scrollposy1 = scrollposy;
                // Retry until the content is laid out, then restore the saved scroll position
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The content height stays 0 until layout is done; e.g. a saved 1.5 with a
                        // new width of 800 scrolls to y 1200 once height is positive, and until
                        // then the check is tried again every 100 ms.
                        if (EpubActivity.this.webView.getContentHeight() > 0) {
                            EpubActivity.this.webView.scrollTo(0, (int) (EpubActivity.this.webView.getWidth() * scrollposy1));
                            // Removing the callbacks ends the retry loop, because this runnable is
                            // the only thing that reposts itself.
                            EpubActivity.this.mHandler.removeCallbacks(this);
                            return;
                        }
                        EpubActivity.this.mHandler.postDelayed(this, 100);
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the same WebView for the bundled text Quran page instead of an EPUB, with media
     * allowed to play without a user gesture so the page can start recitation audio from script.
     */
    private void initTextQuran() {
        this.webView.setGestureDetector(getDetector());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setMinimumFontSize(1);
        this.webView.getSettings().setMinimumLogicalFontSize(1);
        this.webView.getSettings().setTextZoom(100);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(true);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Returning false keeps every navigation, local or remote, inside this WebView.
        this.webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // The page calls into this interface under the name "Android"; checkSounds either toggles
        // playback in the page or offers to download the recitation files.
        TextQuranWebAppInterface webAppInterface = new TextQuranWebAppInterface(this, new TextQuranWebAppInterface.OnSendDataListener() {
            @Override
            public void checkSounds() {

                System.out.println("checkSounds " + QuranManager.hasSoundsExist(EpubActivity.this, "ramazan_simsek"));
                if (QuranManager.hasSoundsExist(EpubActivity.this, "ramazan_simsek")) {
                    // webView.post moves the loadUrl onto the view's thread, since the callback
                    // may arrive from the JavaScript bridge thread.
                    webView.post(() -> webView.loadUrl("javascript:playPauseSound()"));
                } else {
                    // The dialog's button callback starts the download; nothing else is played
                    // until the files are present.
                    DialogManager.showAttentionAlert(EpubActivity.this, getResources().getString(R.string.quran_sounds_not_exist), (dialogInterface, i) -> {
                        startDownload();
                    });
                }
            }
        });
        webView.addJavascriptInterface(webAppInterface, "Android");

        this.webView.loadUrl(getFilesDir() + "/text_quran/index.html");
    }

    private void startDownload() {
        // Builds the descriptor for the single reciter that checkSounds looks for; its paths are
        // relative to the download root that QuranDownloadService uses.
        QuranReader quranReader = new QuranReader();

        quranReader.setReaderId("ramazan_simsek");
        quranReader.setName("Ramazan Şimşek");
        quranReader.setFileName("/quran/ramazan_simsek/ramazan_simsek.zip");
        quranReader.setFiles("/quran/ramazan_simsek/files");
        quranReader.setPreview("/quran/ramazan_simsek/ramazan_simsek.mp3");
        quranReader.setRoot("/quran/ramazan_simsek");
        quranReader.setFileSize(String.valueOf(760));

        Intent downloadService = new Intent(this, QuranDownloadService.class);
        downloadService.putExtra("param_download_type", "download_type_quran_sound");
        // The reader travels as a Gson JSON string extra, so the service must decode it with the
        // same field names QuranReader has.
        downloadService.putExtra("param_quran_reader", (new Gson()).toJson(quranReader));
        QuranDownloadService.startService(this, downloadService);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores scroll as a fraction of width and the current URL, the two values initEPUB reads
        // back on recreation.
        outState.putDouble("scrollposy", (double) this.webView.getScrollY() / this.webView.getWidth());
        outState.putString("url", this.webView.getUrl());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the stored page current even if the process is later killed
        // without onDestroy.
        savePosition();
        // Zero animation resources turn off the transition between activities.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();

        NotificationUtils.cancelNotification(this);
        unregisterReceiver(receiver);

        stopService(new Intent(this, StickyService.class));
    }

    /**
     * Rebuilds cache/epub as a fresh copy of the issue directory: it creates the folder if needed,
     * empties it, then copies the files in; IO errors are only printed.
     */
    private void initCache() {

        try {
            this.root = new File(getCacheDir(), "epub");

            if (!this.root.exists()) {
                this.root.mkdir();
            }

            // Emptying first means files left from a previously opened issue do not mix with this
            // one.
            FileUtils.cleanDirectory(this.root);

            File dir = new File(getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS + File.separator + issueId);
            FileUtils.copyDirectory(dir, this.root);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private List<String> getPages() throws SAXException, IOException, ParserConfigurationException {
        File zipPath = new File(getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS + File.separator + issueId + "_folder");

        File packagePath = new File(zipPath, "OEBPS/content.opf");
        Document packageDoc = getDoc(this.docBuilder, packagePath);
        NodeList spineNodes = packageDoc.getElementsByTagName("spine");
        // Assumes one spine and one manifest element; if either is missing, item(0) is null and
        // the resulting exception reaches initEPUB's catch.
        Element spineElement = (Element) spineNodes.item(0);
        NodeList itemRefNodes = spineElement.getElementsByTagName("itemref");
        List<String> spineItems = new ArrayList<>(itemRefNodes.getLength());
        for (int i = 0; i < itemRefNodes.getLength(); i++) {
            spineItems.add(((Element) itemRefNodes.item(i)).getAttribute("idref"));
        }
        NodeList manifestNodes = ((Element) packageDoc.getElementsByTagName("manifest").item(0)).getElementsByTagName("item");
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < manifestNodes.getLength(); i++) {
            Element itemElement = (Element) manifestNodes.item(i);
            if (spineItems.contains(itemElement.getAttribute("id"))) {
                pages.add("file://" + new File(zipPath, "OEBPS/" + itemElement.getAttribute("href")).getAbsolutePath());
            }
        }
        // A missing attribute reads as "", so anything other than "rtl" counts as left-to-right.
        this.pageDirection = !spineElement.getAttribute("page-progression-direction").equals("rtl") ? "ltr" : "rtl";
        return pages;
    }

    /**
     * Resetting after the parse returns the shared builder to its initial state, so getPages and
     * handleHtmlLoading can keep reusing the one instance.
     */
    private Document getDoc(DocumentBuilder db, File file) throws IOException, SAXException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        Document doc = db.parse(in);
        db.reset();
        in.close();
        return doc;
    }

    /**
     * Detector installed on the WebView: a fling counts as a page turn only when it is mostly
     * horizontal and covers more than 100 px at more than 100 px/s.
     */
    private GestureDetector getDetector() {
        return new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    if (Math.abs(diffX) > Math.abs(diffY)
                            && Math.abs(diffX) > 100.0f && Math.abs(velocityX) > 100.0f) {
                        // A rightward swipe means previous page in ltr and next page in rtl; e.g.
                        // in ltr, a swipe of +150 px on index 3 loads index 2.
                        if (diffX > 0.0f) {
                            String url = EpubActivity.this.webView.getUrl();
                            int pos;
                            // Comparing with == works here only because pageDirection is always
                            // assigned one of these literals, which share one interned instance.
                            if (EpubActivity.this.pageDirection == "ltr") {
                                pos = EpubActivity.this.pages.indexOf(url) - 1;
                            } else {
                                pos = EpubActivity.this.pages.indexOf(url) + 1;
                            }
                            // Stops at the first page; if the current URL is not in pages, indexOf
                            // gives -1 and ltr yields -2, so nothing loads.
                            if (pos >= 0) {
                                EpubActivity.this.webView.loadUrl(EpubActivity.this.pages.get(pos));
                            }
                        } else {
                            // A leftward swipe moves the other way: the next page in ltr, the
                            // previous one in rtl.
                            String url = EpubActivity.this.webView.getUrl();
                            int pos;
                            if (EpubActivity.this.pageDirection == "ltr") {
                                pos = EpubActivity.this.pages.indexOf(url) + 1;
                            } else {
                                pos = EpubActivity.this.pages.indexOf(url) - 1;
                            }
                            // Only the upper bound is checked here; a URL missing from pages gives
                            // index -1, so ltr then loads page 0.
                            if (pos < EpubActivity.this.pages.size()) {
                                EpubActivity.this.webView.loadUrl(EpubActivity.this.pages.get(pos));
                            }
                        }
                        // Returning true consumes the fling so the WebView does not also treat it
                        // as a scroll.
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private DocumentBuilderFactory getDocumentBuilderFactory() {
        return DocumentBuilderFactory.newInstance();
    }

    private DocumentBuilder getDocumentBuilder() {
        try {
            return this.builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            // A null builder makes the later parse in getPages throw, which initEPUB catches, so
            // the reader opens with nothing loaded.
            return null;
        }
    }

    /**
     * Reuses the stored page only when both the issue id and the preview flag match; an index past
     * the end, e.g. 12 with 10 pages, resets to 0.
     */
    private int loadPosition() {
        int pos = 0;
        if (PreferenceManager.getLastMagazineId().equals(issueId) && PreferenceManager.getLastMagazineIsPreview() == isPreview) {
            pos = PreferenceManager.getLastPageNo();
            if (pos >= this.pages.size()) {
                pos = 0;
            }
        }
        return pos;
    }

    /**
     * Writes only when the current URL is one of the pages, so a followed external link or an
     * unloaded view leaves the stored position unchanged.
     */
    private void savePosition() {
        String url = this.webView.getUrl();
        if (this.pages != null) {
            int pos = this.pages.indexOf(url);
            if (pos != -1) {
                PreferenceManager.setLastMagazineId(this.issueId);
                PreferenceManager.setLastPageNo(pos);
                PreferenceManager.setLastMagazineIsPreview(isPreview);
            }
        }
    }

    /**
     * Built with no Looper argument, it binds to the thread that creates the activity, which is
     * the main thread, so the scroll-restore runnable touches the WebView on the UI thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Background loader that hides the WebView behind the spinner, copies the issue into the cache
     * off the UI thread, then runs initEPUB and swaps the views back on the UI thread.
     */
    public class LoadPageTask extends AsyncTask<Void, Void, Boolean> {
        private Bundle savedInstanceState;

        public LoadPageTask(Bundle savedInstanceState) {
            this.savedInstanceState = savedInstanceState;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EpubActivity.this.webView.setVisibility(View.GONE);
            EpubActivity.this.loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // initCache works only on files, so it can run on the background thread, while
            // initEPUB touches views and must wait for onPostExecute.
            initCache();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            initEPUB(this.savedInstanceState);
            EpubActivity.this.webView.setVisibility(View.VISIBLE);
            EpubActivity.this.loading.setVisibility(View.GONE);
        }
    }
}
