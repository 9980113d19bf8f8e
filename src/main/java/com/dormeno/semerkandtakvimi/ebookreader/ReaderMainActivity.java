/*
 * Reads a book id and an .epub path from the launching intent and extracts the archive on a worker
 * thread while a progress bar shows. It then either starts EpubActivity for that id or shows a
 * toast, and finishes in both cases. open checks the inputs, clears any earlier extraction and
 * calls unzip, and counts the book as opened only when OEBPS/content.opf exists afterwards.
 */
package com.dormeno.semerkandtakvimi.ebookreader;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.ui.activity.EpubActivity;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Opens the .epub at the extra "pref_e_pub_path": unzips it where EpubActivity reads a book
 * (getFilesDir() + "_tempc/<book id>_folder") and hands on to EpubActivity.
 */
public class ReaderMainActivity extends AppCompatActivity {

    private static final String TAG = LogUtility.makeLogTag(ReaderMainActivity.class);

    public static final String EXTRA_BOOK_ID = "pref_e_pub_book_id";
    public static final String EXTRA_TITLE = "pref_e_pub_title";
    public static final String EXTRA_PATH = "pref_e_pub_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));

        final String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        // Extraction does file IO, so it runs off the main thread. bookId and path are read first
        // and captured as finals.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = open(bookId, path);
                // Starting an activity and showing a toast go back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (opened) {
                            Intent intent = new Intent(ReaderMainActivity.this, EpubActivity.class);
                            intent.putExtra(EpubActivity.EXTRA_ISSUEID, bookId);
                            intent.putExtra(EpubActivity.EXTRA_ISPREVIEW, false);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ReaderMainActivity.this, R.string.ebook_could_not_open, Toast.LENGTH_LONG).show();
                        }
                        // Finishing in both branches keeps this screen off the back stack.
                        finish();
                    }
                });
            }
        }).start();
    }

    /** Unzips the book afresh; false when it can't be read. */
    private boolean open(String bookId, String path) {
        if (bookId == null || path == null || !new File(path).exists()) {
            return false;
        }
        // Example: bookId 42 gives getFilesDir(), then FILE_PATH_CUSTOM_EBOOKS, then /42_folder,
        // joined as one path string.
        File folder = new File(getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS + File.separator + bookId + "_folder");
        try {
            if (folder.exists()) {
                // Deleting first keeps files from an earlier extraction of the same id from mixing
                // with this one.
                FileSystemUtility.deleteRecursive(folder);
            }
            unzip(new File(path), folder);
            return new File(folder, "OEBPS/content.opf").exists();
        } catch (IOException e) {
            LogUtility.e(TAG, "open " + path + ": " + e);
            return false;
        }
    }

    private static void unzip(File zip, File folder) throws IOException {
        // The trailing separator stops a sibling such as 42_folder2 from passing a prefix test
        // meant for 42_folder.
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                // An entry such as ../x resolves outside the folder, and the IOException stops
                // extraction. open catches it and returns false, and files already written stay
                // until the next open deletes the folder.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the book: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because a file entry can appear without a directory
                // entry before it.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int n;
                    // ZipInputStream reads stop at the end of the current entry, so this copies
                    // only this entry. The buffer is reused for every entry.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
