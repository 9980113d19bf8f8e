/*
 * Shows one e-book's details, fetched by id from a remote JSON service, and lets the user
 * download, open or delete its EPUB under the app's files directory. The id from newInstance's
 * arguments feeds fetchBook, whose background task parses the book into the shared ebook field; if
 * parsing fails, it falls back to EbooksManager's stored copy, and then updateUI fills the views.
 * Read opens the local file or, if none exists, checks storage permission and runs
 * DownloadEPubAsyncTask, which on success saves the record and calls openBook again. Both click
 * handlers and the download task read the ebook field, so the fetch has to have set it before they
 * run.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.Ebook;
import com.dormeno.semerkandtakvimi.databinding.FragmentEbookDetailBinding;
import com.dormeno.semerkandtakvimi.ebookreader.FolioReaderMainActivity;
import com.dormeno.semerkandtakvimi.ebookreader.ReaderMainActivity;
import com.dormeno.semerkandtakvimi.manager.EbooksManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EBookDetailFragment extends Fragment {

    /**
     * Inflated in onCreateView; the async tasks and click handlers reach the views through it.
     */
    private FragmentEbookDetailBinding binding;

    /**
     * Prefix both for the JSON endpoint and for the relative ImgPath and EpubPath values the
     * service returns.
     */
    private String SERVICE_URL = "http://ebook-service.example";
    /**
     * Path segment joined as SERVICE_URL/json-book/<id> in fetchBook.
     */
    private String E_BOOK_METHOD = "json-book";

    private String bookId = "";
    /**
     * Stays null until FetchEBookAsyncTask or its EbooksManager fallback assigns it.
     */
    private Ebook ebook = null;

    /**
     * The id is stored under the "id" key, which onCreate reads back.
     */
    public static EBookDetailFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("id", id);

        EBookDetailFragment fragment = new EBookDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the fragment having been built by newInstance; without arguments
        // getArguments() returns null here.
        bookId = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ebook_detail, container, false);

        binding.read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading needs a purchase token; otherwise the host, which must be a
                // MainActivity, shows its premium alert.
                if (PreferenceManager.hasPurchaseToken()) {

                    // Taps are ignored while DownloadEPubAsyncTask has the downloading flag set,
                    // so a second download cannot start over the first.
                    if (!ebook.isDownloading()) {
                        openBook();
                    }

                } else {
                    ((MainActivity) getActivity()).showPremiumAlert();
                }
            }
        });

        binding.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBook();
            }
        });

        // Runs on every view creation, so coming back to this fragment fetches the details again.
        fetchBook();

        return binding.getRoot();
    }

    /**
     * Picks one of three cases by the files present. For bookId "42" it checks <files>/<ebooks
     * dir>/42 and 42.epub: an existing .epub wins and any bare copy is deleted; a bare copy alone
     * is renamed; with neither, it downloads and returns, and the download's completion calls this
     * method again.
     */
    private void openBook() {
        String bookPath = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + ebook.getBookId();

        File oldFile = new File(bookPath);
        File newFile = new File(bookPath + ".epub");

        // A copy stored without the extension is renamed so the reader gets an .epub path
        if (newFile.exists()) {
            oldFile.delete();
        }
        else if (oldFile.exists()) {
            oldFile.renameTo(newFile);
        }
        else {
            downloadBook(ebook);
            return;
        }

        // In both branches that reach here, the book now lives at the .epub path, which is what
        // the reader receives.
        bookPath += ".epub";

        Intent intentReaderMainActivity;
        // API 21 and up use FolioReaderMainActivity, older devices ReaderMainActivity; both get
        // the same extras keyed by ReaderMainActivity's constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intentReaderMainActivity = new Intent(getActivity(), FolioReaderMainActivity.class);

        } else {
            intentReaderMainActivity = new Intent(getActivity(), ReaderMainActivity.class);
        }

        intentReaderMainActivity.putExtra(ReaderMainActivity.EXTRA_BOOK_ID, bookId);
        intentReaderMainActivity.putExtra(ReaderMainActivity.EXTRA_TITLE, ebook.getName());
        intentReaderMainActivity.putExtra(ReaderMainActivity.EXTRA_PATH, bookPath);

        startActivity(intentReaderMainActivity);
    }

    /**
     * Starts the download at once when storage permission is already granted; otherwise it asks
     * for it and onRequestPermissionsResult continues the flow.
     */
    private void downloadBook(Ebook ebook) {

        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
            new DownloadEPubAsyncTask().execute();
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // This request code must match the checks in onRequestPermissionsResult and
            // showPermissionResultDialog.
            requestPermissions(permissions, 11000);
        }
    }

    /**
     * Deletes only the .epub path, the name this fragment downloads to.
     */
    private void removeBook() {
        String bookPath = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + ebook.getBookId() + ".epub";

        File ebookFile = new File(bookPath);
        boolean result = ebookFile.delete();

        // A successful delete marks the book as not downloaded; a failed one leaves it marked
        // downloaded.
        ebook.setDownloaded(!result);

        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs ebook to be non-null and the fragment attached to an AppCompatActivity with a support
     * action bar.
     */
    private void updateUI() {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(ebook.getName());

        // The cover URL is SERVICE_URL plus the book's ImgPath, and it is scaled to 300 by 400
        // pixels.
        Glide.with(getActivity())
                .load(SERVICE_URL + ebook.getImgPath())
                .apply(new RequestOptions().override(300, 400))
                .into(binding.cover);

        binding.title.setText(ebook.getName());

        binding.author.setText(ebook.getAuthor());

        binding.bookSummary.setText(ebook.getDescription());

        // The same button reads "read" or "download" depending on the flag, and remove only shows
        // when there is a local copy.
        if (ebook.isDownloaded()) {
            binding.read.setText(getResources().getString(R.string.e_book_detail_read));
            binding.remove.setVisibility(View.VISIBLE);
        }
        else {
            binding.read.setText(getResources().getString(R.string.e_book_detail_download));
            binding.remove.setVisibility(View.GONE);
        }

        binding.progress.setVisibility(View.GONE);
        // Undoes the hiding done in FetchEBookAsyncTask.onPreExecute.
        binding.bookDetailLayout.setVisibility(View.VISIBLE);
    }

    private void fetchBook() {
        // For bookId "42" this requests SERVICE_URL/json-book/42.
        new FetchEBookAsyncTask().execute(SERVICE_URL + "/" + E_BOOK_METHOD + "/" + bookId);
    }

    /**
     * Loads one book's details off the UI thread and hands the result to updateUI.
     */
    private class FetchEBookAsyncTask extends AsyncTask<String, Void, Ebook> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Spinner shown and details hidden until onPostExecute or updateUI swaps them back.
            binding.progress.setVisibility(View.VISIBLE);
            binding.bookDetailLayout.setVisibility(View.GONE);
        }

        // take URL string, fetch the book details from it and parse them
        @Override
        protected Ebook doInBackground(String... urls) {

            String json = Downloader.getString(urls[0]);
            try {
                // A missing key makes JSONObject.getString throw JSONException, so any absent
                // field sends the task down the null-return path.
                JSONObject jsonObject = new JSONObject(json);

                // Writes the outer field from the background thread; the returned object is that
                // same instance.
                ebook = new Ebook();

                ebook.setBookId(jsonObject.getString("Id"));
                ebook.setName(jsonObject.getString("Name"));
                ebook.setAuthor(jsonObject.getString("Author"));
                ebook.setPublisher(jsonObject.getString("Publisher"));
                ebook.setIntroductoryText(jsonObject.getString("IntroductoryText"));
                ebook.setDescription(jsonObject.getString("Description"));
                ebook.setImgPath(jsonObject.getString("ImgPath"));
                ebook.setEpubPath(jsonObject.getString("EpubPath"));

                String bookPath = App.getContext().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + ebook.getBookId();

                File bookFile = new File(bookPath);
                File epubFile = new File(bookPath + ".epub");
                // Counts as downloaded if either the bare or the .epub name exists, the two names
                // openBook knows how to handle.
                ebook.setDownloaded(bookFile.exists() || epubFile.exists());

                return ebook;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Ebook ebook) {
            super.onPostExecute(ebook);

            binding.progress.setVisibility(View.GONE);

            // When the fetch or parse failed, the book is looked up by id in EbooksManager; if
            // that also has nothing, it returns with only the spinner hidden, leaving an empty
            // screen.
            if (ebook == null) {

                EBookDetailFragment.this.ebook = new Ebook();
                EBookDetailFragment.this.ebook = EbooksManager.getEBook(bookId);
                if (EBookDetailFragment.this.ebook == null) {
                    return;
                }

                String bookPath = App.getContext().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + EBookDetailFragment.this.ebook.getBookId();

                File bookFile = new File(bookPath);
                File epubFile = new File(bookPath + ".epub");
                // Repeats the same two-name existence check used in doInBackground.
                EBookDetailFragment.this.ebook.setDownloaded(bookFile.exists() || epubFile.exists());

                ebook = EBookDetailFragment.this.ebook;
            }

            // Views are touched only while attached, and only when some book was found.
            if (getActivity() != null && ebook != null) {
                updateUI();
            }
        }
    }

    /**
     * Downloads the EPUB to <id>.epub, the name openBook checks first.
     */
    private class DownloadEPubAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set on the UI thread before doInBackground starts, so the read button ignores taps
            // from this point.
            EBookDetailFragment.this.ebook.setDownloading(true);
            binding.downloadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File file = new File(Uri.parse(App.getContext().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS).toString());

            if (!file.exists()) {
                // The ebooks directory is created on the first download.
                file.mkdirs();
            }

            File bookFile = new File(file.getPath()
                    + File.separator + EBookDetailFragment.this.ebook.getBookId() + ".epub");

            // The EPUB's URL is SERVICE_URL plus EpubPath, and the returned flag becomes the
            // book's downloaded state.
            return Downloader.downloadFile(SERVICE_URL + EBookDetailFragment.this.ebook.getEpubPath(), bookFile);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // After detachment, neither the flags nor the views are updated.
            if (getActivity() != null) {
                EBookDetailFragment.this.ebook.setDownloaded(result);
                EBookDetailFragment.this.ebook.setDownloading(false);
                binding.downloadProgress.setVisibility(View.GONE);

                updateUI();

                // On success the record is saved and openBook now finds the .epub and launches the
                // reader; on failure a toast asks the user to check their connection.
                if (result) {
                    EBookDetailFragment.this.ebook.save();
                    openBook();
                }
                else {
                    Toast.makeText(getContext(), getResources().getString(R.string.ebook_download_check_internet), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * On a positive answer to request code 11000, downloadBook runs again; it re-checks permission
     * and may show the system prompt again. The negative button only closes the dialog.
     */
    private void showPermissionResultDialog(String messageText, String positiveButtonText, String negativeButtonText, final Integer requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(messageText);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (requestCode == 11000) {
                    downloadBook(ebook);
                }
            }
        });
        builder.setNegativeButton(negativeButtonText, null);
        builder.create();
        builder.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 11000) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, start the download
                new DownloadEPubAsyncTask().execute();

            } else {
                // permission denied, explain why it is needed and offer to ask again
                showPermissionResultDialog(getResources().getString(R.string.perm_mess_reject_storage_for_bg_e_book),
                        getResources().getString(R.string.allow_permission), getResources().getString(R.string.cancel), requestCode);
            }
        }
    }
}
