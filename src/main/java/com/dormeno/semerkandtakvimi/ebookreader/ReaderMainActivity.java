package com.dormeno.semerkandtakvimi.ebookreader;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the .epub at the extra "pref_e_pub_path": unzips it into the cache, follows
 * META-INF/container.xml to the OPF and shows its spine's XHTML pages one by one in a WebView.
 * The last page is kept per book id (PreferenceManager's e-book last location).
 */
public class ReaderMainActivity extends AppCompatActivity {

    private static final String TAG = LogUtility.makeLogTag(ReaderMainActivity.class);

    public static final String EXTRA_BOOK_ID = "pref_e_pub_book_id";
    public static final String EXTRA_TITLE = "pref_e_pub_title";
    public static final String EXTRA_PATH = "pref_e_pub_path";

    private WebView webView;
    private TextView pageInfo;
    private Button previous;
    private Button next;
    private ProgressBar progress;

    private String bookId;
    private final List<File> pages = new ArrayList<>();
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_reader);

        bookId = String.valueOf(getIntent().getStringExtra(EXTRA_BOOK_ID));
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(EXTRA_TITLE));

        webView = findViewById(R.id.webview);
        pageInfo = findViewById(R.id.page_info);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        progress = findViewById(R.id.progress);
        webView.getSettings().setAllowFileAccess(true);

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(pageIndex - 1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(pageIndex + 1);
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> spine = open(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        if (spine.isEmpty()) {
                            Toast.makeText(ReaderMainActivity.this, R.string.ebook_could_not_open, Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        pages.addAll(spine);
                        showPage(PreferenceManager.getEBookLastLocationOf(bookId));
                    }
                });
            }
        }).start();
    }

    private void showPage(int index) {
        if (pages.isEmpty()) {
            return;
        }
        pageIndex = Math.max(0, Math.min(index, pages.size() - 1));
        PreferenceManager.setEBookLastLocationOf(bookId, pageIndex);
        webView.loadUrl(Uri.fromFile(pages.get(pageIndex)).toString());
        webView.scrollTo(0, 0);
        pageInfo.setText((pageIndex + 1) + " / " + pages.size());
        previous.setEnabled(pageIndex > 0);
        next.setEnabled(pageIndex < pages.size() - 1);
    }

    /** The spine's pages of the .epub at path, unzipped into the cache; empty when it can't be read. */
    private List<File> open(String path) {
        List<File> spine = new ArrayList<>();
        if (path == null || !new File(path).exists()) {
            return spine;
        }
        try {
            File folder = new File(getCacheDir(), "epub" + File.separator + new File(path).getName());
            if (folder.exists()) {
                FileSystemUtility.deleteRecursive(folder);
            }
            unzip(new File(path), folder);

            Element rootFile = (Element) parse(new File(folder, "META-INF/container.xml"))
                    .getElementsByTagNameNS("*", "rootfile").item(0);
            File opf = new File(folder, rootFile.getAttribute("full-path"));
            Document opfDocument = parse(opf);

            Map<String, String> hrefs = new HashMap<>();
            NodeList items = opfDocument.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                hrefs.put(item.getAttribute("id"), item.getAttribute("href"));
            }
            NodeList itemRefs = opfDocument.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < itemRefs.getLength(); i++) {
                String href = hrefs.get(((Element) itemRefs.item(i)).getAttribute("idref"));
                if (href != null) {
                    spine.add(new File(opf.getParentFile(), Uri.decode(href)));
                }
            }
        } catch (Exception e) {
            LogUtility.e(TAG, "open " + path + ": " + e);
            spine.clear();
        }
        return spine;
    }

    private static Document parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file);
    }

    private static void unzip(File zip, File folder) throws IOException {
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the book: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
