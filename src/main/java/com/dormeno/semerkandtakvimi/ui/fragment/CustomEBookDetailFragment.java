/*
 * Shows the details of one e-book, identified by the id passed to newInstance, and lets the user
 * download, read or remove it. fetchBook starts a background task that loads the book's JSON
 * record, builds an Ebook into the shared ebook field and then calls updateUI to fill the screen.
 * If parsing fails, it falls back to the copy held by EbooksManager. The read button either opens
 * a downloaded file or starts DownloadService, and broadcastReceiver picks up that service's
 * finish broadcast for this book. A separate path through downloadBook asks for storage permission
 * first, under request code 11000.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.Ebook;
import com.dormeno.semerkandtakvimi.databinding.FragmentCustomEbookDetailBinding;
import com.dormeno.semerkandtakvimi.ebookreader.FolioReaderMainActivity;
import com.dormeno.semerkandtakvimi.ebookreader.ReaderMainActivity;
import com.dormeno.semerkandtakvimi.manager.EbooksManager;
import com.dormeno.semerkandtakvimi.manager.MagazineManager;
import com.dormeno.semerkandtakvimi.service.DownloadService;
import com.dormeno.semerkandtakvimi.ui.activity.EpubActivity;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEBookDetailFragment extends Fragment {

    /**
     * Created in onCreateView, and every UI change goes through it, so each async callback that
     * touches it needs the view to exist already.
     */
    private FragmentCustomEbookDetailBinding binding;

    /**
     * Used two ways: joined with E_BOOK_METHOD and the book id for the detail request, and
     * prefixed directly to the EpubPath from the JSON to build the download URL.
     */
    private String SERVICE_URL = "http://books.example";

    private String E_BOOK_METHOD = "json-book";

    /**
     * Compared with the "magazineId" extra of download broadcasts, so only this book's downloads
     * change this screen.
     */
    private String bookId = "";
    /**
     * Stays null until the fetch task or its EbooksManager fallback fills it, and the click
     * handlers read it without a check.
     */
    private Ebook ebook = null;

    /**
     * Keeping the id in the arguments bundle, under the "id" key that onCreate reads, lets it
     * survive when the system re-creates the fragment.
     */
    public static CustomEBookDetailFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("id", id);
        CustomEBookDetailFragment fragment = new CustomEBookDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CustomEBookDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id comes only from the arguments, so the fragment must be created through
        // newInstance.
        bookId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_custom_ebook_detail, container, false);
        // Clicks are ignored while a download is running, so the same book never gets a second
        // DownloadService start from this button.
        binding.read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!ebook.isDownloading()) {

                    openCustomBook();
                }
            }
        });
        binding.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                removeBook();
            }
        });
        // Runs on every view creation, so the screen shows the progress spinner until a result
        // arrives.
        fetchBook();

        return binding.getRoot();
    }

    /**
     * Tidies the files under FILE_PATH_EBOOKS, then launches a reader. Tracing it with base path P
     * = .../<id>: if P.epub exists, the entry P is deleted; if only P exists, it is renamed to
     * P.epub; if neither exists, downloadBook runs and no reader opens.
     */
    private void openBook() {

        String path = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + ebook.getBookId();
        File folder = new File(path);
        File epubFile = new File(path + ".epub");

        if (epubFile.exists()) {

            folder.delete();
        } else {

            if (folder.exists()) {

                folder.renameTo(epubFile);
            } else {

                downloadBook(ebook);
                return;
            }
        }

        String pathTofile = path + ".epub";

        Intent launchFolioIntent;
        // Devices on API 21 (Lollipop) and above get FolioReaderMainActivity and older devices get
        // ReaderMainActivity; both receive the same extras, keyed by ReaderMainActivity's
        // constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            launchFolioIntent = new Intent(getActivity(), FolioReaderMainActivity.class);
        } else {

            launchFolioIntent = new Intent(getActivity(), ReaderMainActivity.class);
        }

        launchFolioIntent.putExtra(ReaderMainActivity.EXTRA_BOOK_ID, bookId);
        launchFolioIntent.putExtra(ReaderMainActivity.EXTRA_TITLE, ebook.getName());
        launchFolioIntent.putExtra(ReaderMainActivity.EXTRA_PATH, pathTofile);
        startActivity(launchFolioIntent);
    }

    private void openCustomBook() {

        // Downloads are checked through MagazineManager, so a magazine download in progress also
        // blocks book downloads.
        if (MagazineManager.hasActiveDownload()) {

            Toast.makeText(getContext(), getString(R.string.another_downloading_is_in_progress_please_try_again_later), Toast.LENGTH_LONG).show();
            return;
        }
        String path = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS + File.separator + ebook.getBookId();
        File file = new File(path);

        // EpubActivity gets only the book id, not the file path, and opens in full mode rather
        // than as a preview.
        if (file.exists()) {

            Intent intent = new Intent(getActivity(), EpubActivity.class);
            intent.putExtra(EpubActivity.EXTRA_ISSUEID, bookId);
            intent.putExtra(EpubActivity.EXTRA_ISPREVIEW, false);
            // open without a transition animation
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else {

            // The flag is set before the service starts so that repeated read clicks are ignored
            // until broadcastReceiver clears it.
            ebook.setDownloading(true);
            binding.downloadProgress.setVisibility(View.VISIBLE);
            // Unlike fetchBook, no "/" is added here, so EpubPath from the server is appended
            // exactly as given.
            DownloadService.startService(getContext(), ebook.getBookId(), SERVICE_URL + ebook.getEpubPath(), ebook.getName(), false);
        }
    }

    /**
     * The task reads the ebook field, not this parameter. When permission is missing, the request
     * uses code 11000, and onRequestPermissionsResult continues the download once it is granted.
     */
    private void downloadBook(Ebook ebook) {

        if (ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new DownloadEPubAsyncTask().execute();
        } else {

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11000);
        }
    }

    private void removeBook() {

        String path = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS + File.separator + ebook.getBookId();
        File file = new File(path);

        // File.delete returns false when nothing was deleted, including when the file is missing,
        // and the book then stays marked as downloaded, so the remove button stays visible.
        boolean result = file.delete();
        ebook.setDownloaded(!result);
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only local broadcasts within this app process with action "DOWNLOAD_STATUS" reach the
        // receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("DOWNLOAD_STATUS"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Acts only on a "finish" status whose "magazineId" matches bookId. Other statuses and other
     * books' broadcasts are ignored. An absent "isSuccess" extra counts as a failed download.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DOWNLOAD_STATUS")) {

                String status = intent.getStringExtra("status");
                if (status.equals("finish") && bookId.equals(intent.getStringExtra("magazineId"))) {
                    ebook.setDownloaded(intent.getBooleanExtra("isSuccess", false));
                    ebook.setDownloading(false);
                    binding.downloadProgress.setVisibility(View.GONE);
                    updateUI();
                }
            }
        }
    };

    /**
     * Needs a non-null ebook and a host that is an AppCompatActivity with a support action bar.
     * The cover is loaded from the cover base URL plus ImgPath and resized to 300x400 pixels. The
     * read button is labelled read or download, and the remove button is shown only when the book
     * is downloaded. The last two lines undo what FetchEBookAsyncTask.onPreExecute set.
     */
    private void updateUI() {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(ebook.getName());
        Glide.with(getActivity())
                .load("http://covers.example" + ebook.getImgPath())
                .apply(new RequestOptions().override(300, 400))
                .into(binding.cover);
        binding.title.setText(ebook.getName());
        binding.author.setText(ebook.getAuthor());
        binding.bookSummary.setText(ebook.getDescription());
        if (ebook.isDownloaded()) {

            binding.read.setText(getResources().getString(R.string.e_book_detail_read));
            binding.remove.setVisibility(View.VISIBLE);
        } else {

            binding.read.setText(getResources().getString(R.string.e_book_detail_download));
            binding.remove.setVisibility(View.GONE);
        }

        binding.progress.setVisibility(View.GONE);
        binding.bookDetailLayout.setVisibility(View.VISIBLE);
    }

    private void fetchBook() {

        // For example, bookId "42" gives SERVICE_URL + "/json-book/42".
        String url = SERVICE_URL + "/" + E_BOOK_METHOD + "/" + bookId;
        new FetchEBookAsyncTask().execute(url);
    }

    /**
     * Performs the network request and parsing off the main thread. It returns the built Ebook, or
     * null when the JSON is malformed or a required key is missing.
     */
    private class FetchEBookAsyncTask extends AsyncTask<String, Void, Ebook> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            binding.progress.setVisibility(View.VISIBLE);
            binding.bookDetailLayout.setVisibility(View.GONE);
        }

        @Override
        protected Ebook doInBackground(String... strings) {

            String url = strings[0];
            String jsonStr = Downloader.getString(url);

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The fragment's field is set here on the background thread, and the same object
                // is also returned to onPostExecute.
                ebook = new Ebook();
                ebook.setBookId(jsonObject.getString("Id"));
                ebook.setName(jsonObject.getString("Name"));
                ebook.setAuthor(jsonObject.getString("Author"));
                ebook.setPublisher(jsonObject.getString("Publisher"));
                ebook.setIntroductoryText(jsonObject.getString("IntroductoryText"));
                ebook.setDescription(jsonObject.getString("Description"));
                ebook.setImgPath(jsonObject.getString("ImgPath"));
                ebook.setEpubPath(jsonObject.getString("EpubPath"));

                // The activity may already be gone when parsing finishes, and in that case the
                // downloaded flag keeps its default.
                if (getActivity() != null) {

                    String path = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS + File.separator + ebook.getBookId();
                    boolean exist = new File(path).exists();
                    boolean existOld = new File(path).exists();
                    // Downloaded means a file exists at FILE_PATH_CUSTOM_EBOOKS/<id>, the same
                    // path that openCustomBook opens and removeBook deletes.
                    ebook.setDownloaded(exist || existOld);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return ebook;
        }

        @Override
        protected void onPostExecute(Ebook ebook) {
            super.onPostExecute(ebook);
            binding.progress.setVisibility(View.GONE);

            // On a parse failure, the record EbooksManager holds is used instead. If it has none,
            // the method returns with both the spinner and the details hidden. The app context is
            // used here because the activity may no longer be attached.
            if (ebook == null) {

                CustomEBookDetailFragment.this.ebook = new Ebook();
                CustomEBookDetailFragment.this.ebook = EbooksManager.getEBook(bookId);
                if (CustomEBookDetailFragment.this.ebook == null) {
                    return;
                }
                String path = App.getContext().getFilesDir() + FileSystemUtility.FILE_PATH_CUSTOM_EBOOKS + File.separator + CustomEBookDetailFragment.this.ebook.getBookId();
                boolean exist = new File(path).exists();
                boolean existOld = new File(path).exists();
                CustomEBookDetailFragment.this.ebook.setDownloaded(exist || existOld);
                ebook = CustomEBookDetailFragment.this.ebook;
            }

            // Skipping this while detached prevents getActivity from returning null inside
            // updateUI.
            if (getActivity() != null && ebook != null) {
                updateUI();
            }
        }
    }

    /**
     * Creates the FILE_PATH_EBOOKS folder and hands the transfer to DownloadService.
     * doInBackground returns true after the start call, so onPostExecute takes its success branch
     * whenever doInBackground completes.
     */
    private class DownloadEPubAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private DownloadEPubAsyncTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            ebook.setDownloading(true);
            binding.downloadProgress.setVisibility(View.VISIBLE);
        }

        protected Boolean doInBackground(Void... params) {

            // Create the e-books folder if it doesn't exist
            String path = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS;
            final File folioReaderFile = new File(Uri.parse(path).toString());
            if (!folioReaderFile.exists()) {
                folioReaderFile.mkdirs();
            }

            DownloadService.startService(getContext(), ebook.getBookId(), SERVICE_URL + ebook.getEpubPath(), ebook.getName(), false);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Both flags and the progress bar are updated only while the fragment is attached. The
            // record is saved only on success, and a failure shows a toast asking the user to
            // check the connection.
            if (getActivity() != null) {

                ebook.setDownloaded(success);
                ebook.setDownloading(false);

                binding.downloadProgress.setVisibility(View.GONE);

                updateUI();
                if (success) {

                    ebook.save();
                } else {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.ebook_download_check_internet),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Shown after storage permission is denied. With request code 11000, the positive button calls
     * downloadBook again, which either runs the task or asks for permission again. The negative
     * button sets the ebook field to null.
     */
    private void showPermissionResultDialog(String permissionResultMessage, String positiveButtonText, String negativeButtonText, final Integer requestCode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(permissionResultMessage);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (requestCode == 11000) {

                    downloadBook(ebook);
                }
            }
        });

        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                ebook = null;
            }
        });

        builder.create();
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 11000 matches the code that downloadBook passes to requestPermissions, and other codes
        // are ignored. An empty grantResults, which happens when the request is interrupted, is
        // treated as a denial.
        if (requestCode == 11000) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                new DownloadEPubAsyncTask().execute();
            } else {

                showPermissionResultDialog(getResources().getString(R.string.perm_mess_reject_storage_for_bg_e_book), getResources().getString(R.string.allow_permission), getResources().getString(R.string.cancel), requestCode);
            }
        }
    }
}
