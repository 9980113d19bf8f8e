/*
 * Shows the e-book library as a two-column grid filled from a remote JSON list. When the fetch
 * yields no books, it falls back to the list held by EbooksManager. FetchEBooksAsyncTask parses
 * the list into the shared ebookList that EbooksAdapter displays, and SaveEBooksAsyncTask then
 * re-saves each fetched book. Tapping a book pushes EBookDetailFragment for its id, and the reload
 * button reruns the fetch. The download path keeps its pending book in downloadingBook across the
 * permission round trip.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.EbooksAdapter;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.Ebook;
import com.dormeno.semerkandtakvimi.databinding.FragmentEbooksBinding;
import com.dormeno.semerkandtakvimi.manager.EbooksManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EbooksFragment extends Fragment {

    /**
     * Prefix for the list endpoint and for each book's relative EpubPath.
     */
    private String SERVICE_URL = "http://library-service.example";
    private String E_BOOK_LIST_METHOD = "json-book-list";

    private EbooksAdapter ebooksAdapter;
    private FragmentEbooksBinding binding;

    /**
     * The adapter is built on this list; FetchEBooksAsyncTask refills it with clear and addAll and
     * then notifies the adapter.
     */
    private List<Ebook> ebookList = new ArrayList<>();

    /**
     * Holds the book between downloadBook and the permission result; it is cleared when the
     * download finishes or the dialog is cancelled.
     */
    private Ebook downloadingBook = null;

    public static EbooksFragment newInstance() {

        Bundle args = new Bundle();

        EbooksFragment fragment = new EbooksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ebooks, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.ebooks_library);

        ebooksAdapter = new EbooksAdapter(getActivity(), ebookList);
        binding.ebookList.setAdapter(ebooksAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        binding.ebookList.setLayoutManager(layoutManager);

        ebooksAdapter.setActionOnClickListener(new EbooksAdapter.ActionOnClickListener() {
            @Override
            public void onItemClick(Ebook book) {
                // Only the id is passed; the detail screen fetches everything else itself.
                FragmentManager.pushFragment(EBookDetailFragment.newInstance(book.getBookId()));
            }
        });

        binding.reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateList();
            }
        });

        updateList();

        return binding.getRoot();
    }

    /**
     * Checks the bare <id> path, the name DownloadEPubAsyncTask writes, and downloads only when
     * that file is missing.
     */
    private void openBook(Ebook ebook) {
        String bookPath = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + ebook.getBookId();

        File f = new File(bookPath);
        if (!f.exists()) {
            downloadBook(ebook);
        }
    }

    private void downloadBook(Ebook ebook) {
        // Stored before the permission check so onRequestPermissionsResult and the dialog know
        // which book to resume.
        downloadingBook = ebook;

        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
            new DownloadEPubAsyncTask(ebook).execute();
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permissions, 11000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateList() {
        new FetchEBooksAsyncTask().execute(SERVICE_URL + "/" + E_BOOK_LIST_METHOD);
    }

    private class FetchEBooksAsyncTask extends AsyncTask<String, Void, List<Ebook>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Spinner shown and both the grid and the empty state hidden until onPostExecute
            // decides which one to show.
            binding.progress.setVisibility(View.VISIBLE);
            binding.ebookList.setVisibility(View.GONE);
            binding.noResultLayout.setVisibility(View.GONE);
        }

        // take URL string, fetch the book list from it and parse it
        @Override
        protected List<Ebook> doInBackground(String... urls) {

            // Starts empty, so a total failure returns an empty list, which onPostExecute reads as
            // "use the stored list".
            List<Ebook> ebooks = new ArrayList<>();
            String json = Downloader.getString(urls[0]);
            try {
                JSONArray jsonArray = new JSONArray(json);

                // A bad item aborts the loop but keeps earlier books: with five items where the
                // third lacks "Category", the first two are returned, shown and saved.
                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Ebook ebook = new Ebook();

                    ebook.setBookId(jsonObject.getString("Id"));
                    ebook.setName(jsonObject.getString("Name"));
                    ebook.setAuthor(jsonObject.getString("Author"));
                    ebook.setPublisher(jsonObject.getString("Publisher"));
                    ebook.setIntroductoryText(jsonObject.getString("IntroductoryText"));
                    ebook.setDescription(jsonObject.getString("Description"));
                    ebook.setImgPath(jsonObject.getString("ImgPath"));
                    ebook.setEpubPath(jsonObject.getString("EpubPath"));
                    ebook.setCategory(jsonObject.getString("Category"));
                    ebook.setCategoryName(jsonObject.getString("CategoryName"));
                    ebook.setBookType(jsonObject.getString("BookType"));
                    ebook.setBookTypeName(jsonObject.getString("BookTypeName"));
                    // getInt throws JSONException if the value is missing or not numeric, ending
                    // the loop the same way.
                    ebook.setBookTypeRowNumber(jsonObject.getInt("BookTypeRowNumber"));

                    // Called from the background thread; once detached, the downloaded flag is not
                    // set for that book.
                    if (getActivity() != null) {
                        String bookPath = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + ebook.getBookId();
                        File f = new File(bookPath);
                        ebook.setDownloaded(f.exists());
                    }

                    ebooks.add(ebook);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }

            return ebooks;
        }

        @Override
        protected void onPostExecute(List<Ebook> ebooks) {
            super.onPostExecute(ebooks);

            binding.progress.setVisibility(View.GONE);
            // Cleared before refilling so books from a previous fetch do not pile up.
            ebookList.clear();

            if (ebooks.isEmpty()) {

                // The empty-state layout shows only when both the fetch and the stored list are
                // empty.
                ebookList.addAll(EbooksManager.getEBookList());

                if (ebookList.isEmpty()) {
                    binding.ebookList.setVisibility(View.GONE);
                    binding.noResultLayout.setVisibility(View.VISIBLE);
                }
                else {
                    binding.ebookList.setVisibility(View.VISIBLE);
                    binding.noResultLayout.setVisibility(View.GONE);
                }
            }
            else {
                ebookList.addAll(ebooks);
                binding.ebookList.setVisibility(View.VISIBLE);
                binding.noResultLayout.setVisibility(View.GONE);

                // Only a non-empty fetched list is saved, so a failed fetch never overwrites the
                // stored books.
                new SaveEBooksAsyncTask(ebooks).execute();
            }

            ebooksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes to the bare <id> name without .epub; EBookDetailFragment.openBook later renames such
     * a file to .epub.
     */
    private class DownloadEPubAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private Ebook ebook;

        public DownloadEPubAsyncTask(Ebook ebook) {
            this.ebook = ebook;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ebook.setDownloading(true);
            // Refreshes the grid so the adapter can reflect the downloading flag.
            ebooksAdapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File file = new File(Uri.parse(App.getContext().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS).toString());

            if (!file.exists()) {
                file.mkdirs();
            }

            File bookFile = new File(file.getPath()
                    + File.separator + ebook.getBookId());

            return Downloader.downloadFile(SERVICE_URL + ebook.getEpubPath(), bookFile);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Cleared before the result is handled, whether the download succeeded or not.
            downloadingBook = null;

            ebook.setDownloaded(result);
            ebook.setDownloading(false);

            ebooksAdapter.notifyDataSetChanged();

            // On success the record is saved; openBook then finds the file present and starts no
            // new download.
            if (result) {
                ebook.save();
                openBook(ebook);
            }
        }
    }

    /**
     * Re-saves each fetched book in the background, first removing any stored record with the same
     * id through EbooksManager.
     */
    private class SaveEBooksAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Holds the fetched list passed in, not the fragment's displayed list of the same name.
         */
        private List<Ebook> ebookList;

        public SaveEBooksAsyncTask(List<Ebook> ebookList) {
            this.ebookList = ebookList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            for (Ebook ebook : ebookList) {
                EbooksManager.deleteEBook(ebook.getBookId());
                ebook.save();
            }

            // Returns true whatever happens, and nothing reads the result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * On a positive answer to request code 11000, the book pending in downloadingBook goes back
     * through downloadBook, which re-checks permission. The negative button drops the pending
     * book.
     */
    private void showPermissionResultDialog(String messageText, String positiveButtonText, String negativeButtonText, final Integer requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(messageText);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (requestCode == 11000) {
                    downloadBook(downloadingBook);
                }
            }
        });
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                downloadingBook = null;
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 11000) {
            // An empty grantResults counts as a denial; on a grant, the download resumes with the
            // book saved in downloadingBook.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, start the download
                new DownloadEPubAsyncTask(downloadingBook).execute();

            } else {
                // permission denied, explain why it is needed and offer to ask again
                showPermissionResultDialog(getResources().getString(R.string.perm_mess_reject_storage_for_bg_e_book),
                        getResources().getString(R.string.allow_permission), getResources().getString(R.string.cancel), requestCode);
            }
        }
    }
}
