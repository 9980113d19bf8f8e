/*
 * Shows a two-column grid of e-books fetched from a web service and falls back to the locally
 * stored list when the fetch yields nothing. It also downloads a book's EPUB file into app
 * storage. onCreateView wires up the adapter and the reload button, then updateList starts
 * FetchEBooksAsyncTask, whose result decides between the no-result layout and the grid and opens
 * the first book's detail fragment. Freshly fetched books are written back through
 * SaveEBooksAsyncTask. A download first checks the storage permission; downloadingBook holds the
 * pending book across the permission request (code 11000) and the retry dialog.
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
import com.dormeno.semerkandtakvimi.databinding.FragmentCustomEbooksBinding;
import com.dormeno.semerkandtakvimi.manager.EbooksManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEbooksFragment extends Fragment {
    private FragmentCustomEbooksBinding binding;
    private String SERVICE_URL = "http://ebooks.example";
    private String E_BOOK_LIST_METHOD = "json-book-list?bookType=2";
    /**
     * Passed to the adapter when the view is created and also returned by FetchEBooksAsyncTask,
     * which clears and refills this same field on each update.
     */
    private List<Ebook> ebookList = new ArrayList<>();
    private EbooksAdapter ebooksAdapter;
    /**
     * The book waiting on the storage-permission flow. It is set before the check so that
     * onRequestPermissionsResult and the retry dialog know which book to download, and it is reset
     * to null on cancel or once a download finishes.
     */
    private Ebook downloadingBook = null;

    public CustomEbooksFragment() {
    }

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads the arguments back.
     */
    public static CustomEbooksFragment newInstance() {
        Bundle args = new Bundle();
        CustomEbooksFragment fragment = new CustomEbooksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_custom_ebooks, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.quran_elifba);


        ebooksAdapter = new EbooksAdapter(getActivity(), ebookList);
        binding.ebookList.setAdapter(ebooksAdapter);

        // Two books per row; tapping a book pushes its detail fragment by book id.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        binding.ebookList.setLayoutManager(layoutManager);
        ebooksAdapter.setActionOnClickListener(new EbooksAdapter.ActionOnClickListener() {
            @Override
            public void onItemClick(Ebook ebook) {
                FragmentManager.pushFragment(CustomEBookDetailFragment.newInstance(ebook.getBookId()));
            }
        });

        binding.reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateList();
            }
        });

        // A fetch starts each time the view is created, as well as on every reload tap.
        updateList();
        return binding.getRoot();
    }

    /**
     * Builds the book's path as files dir + FILE_PATH_EBOOKS + separator + book id (id 42 ends in
     * .../42) and starts a download only when no file exists at that path yet.
     */
    private void openBook(Ebook ebook) {
        String downloadPath = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + ebook.getBookId();

        File downloadFile = new File(downloadPath);
        if (!downloadFile.exists()) {
            downloadBook(ebook);
        }
    }

    /**
     * Records the book first so that a later permission grant can resume it. With write permission
     * already granted, the download starts at once; otherwise permission is requested with code
     * 11000, which onRequestPermissionsResult and the dialog both match on.
     */
    private void downloadBook(Ebook ebook) {
        downloadingBook = ebook;
        if (ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            new DownloadEPubAsyncTask(ebook).execute();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11000);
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

    private void updateList()
    {
        // The request URL is the service base, a slash, then the list method with its bookType=2
        // query.
        new FetchEBooksAsyncTask().execute(SERVICE_URL + "/" + E_BOOK_LIST_METHOD);
    }

    private class FetchEBooksAsyncTask extends AsyncTask<String, Void, List<Ebook>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing here, on the main thread before the fetch, means every reload starts from
            // an empty list, and only the spinner is visible while the task runs.
            ebookList.clear();
            binding.progress.setVisibility(View.VISIBLE);
            binding.ebookList.setVisibility(View.GONE);
            binding.noResultLayout.setVisibility(View.GONE);
        }

        @Override
        protected List<Ebook> doInBackground(String... params) {
            String url = params[0];
            String jsonString = Downloader.getString(url);
            try {

                JSONArray jsonArray = new JSONArray(jsonString);

                // Each element must carry every key read below, because getString and getInt throw
                // JSONException on a missing key. That ends the loop, and the books parsed up to
                // that point are returned.
                for (int i = 0; i < jsonArray.length(); i++)
                {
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
                    ebook.setBookTypeRowNumber(jsonObject.getInt("BookTypeRowNumber"));

                    // getActivity() is null once the fragment is detached, which can happen while
                    // this runs in the background; in that case the downloaded flag is not set.
                    if(getActivity() != null)
                    {
                        String downloadPath = getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS + File.separator + ebook.getBookId();
                        File downloadFile = new File(downloadPath);
                        ebook.setDownloaded(downloadFile.exists());
                    }

                    ebookList.add(ebook);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The returned object is the ebookList field itself, so onPostExecute's eBooks
            // parameter and the field are one list.
            return ebookList;
        }


        @Override
        protected void onPostExecute(List<Ebook> eBooks) {
            super.onPostExecute(eBooks);
            binding.progress.setVisibility(View.GONE);

            // Because eBooks and ebookList are the same list, adding the stored books to the field
            // makes the inner isEmpty check report whether storage had any. For example, an empty
            // fetch plus three stored books leaves eBooks with size three, so the grid is shown.
            if (eBooks.isEmpty())
            {
                //Servisten veri gelmedi.
                //veriyi veritabanından al.
                ebookList.addAll(EbooksManager.getCustomEBookList());

                if (eBooks.isEmpty())
                {
                    //veritabanından almada boş döndü.
                    binding.ebookList.setVisibility(View.GONE);
                    binding.noResultLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    binding.ebookList.setVisibility(View.VISIBLE);
                    binding.noResultLayout.setVisibility(View.GONE);

                    // Opens the first book's detail as well, as the service branch below does.
                    FragmentManager.showFragment(CustomEBookDetailFragment.newInstance(ebookList.get(0).getBookId()));
                }
            }
            else
            {
                //Servisten veri geldi.
                binding.ebookList.setVisibility(View.VISIBLE);
                binding.noResultLayout.setVisibility(View.GONE);

                // Only service results are written back; books read from storage in the branch
                // above are not saved again.
                new SaveEBooksAsyncTask(eBooks).execute();

                FragmentManager.showFragment(CustomEBookDetailFragment.newInstance(ebookList.get(0).getBookId()));
            }

            // Runs in every branch so that the adapter reflects the refilled or empty list.
            ebooksAdapter.notifyDataSetChanged();
        }
    }

    private class SaveEBooksAsyncTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Shadows the fragment's ebookList, so doInBackground iterates the list given to the
         * constructor.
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
        protected Boolean doInBackground(Void... voids) {

            // For each book, EbooksManager.deleteEBook is called with its id before ebook.save(),
            // so the save follows the delete for that id.
            for(Ebook ebook : ebookList)
            {
                EbooksManager.deleteEBook(ebook.getBookId());
                ebook.save();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    private class DownloadEPubAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Ebook ebook;

        public DownloadEPubAsyncTask(Ebook ebook) {
            this.ebook = ebook;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the book as downloading and refreshes the grid before the network work begins.
            ebook.setDownloading(true);
            ebooksAdapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Creates the ebooks directory, with any missing parents, before the file is written
            // into it.
            File file = new File(Uri.parse(getActivity().getFilesDir() + FileSystemUtility.FILE_PATH_EBOOKS).toString());
            if (!file.exists()) {
                file.mkdirs();
            }

            // The EpubPath is appended to SERVICE_URL with no separator added. The target file
            // matches the path openBook checks (files dir + FILE_PATH_EBOOKS + separator + id).
            return Downloader.downloadFile(SERVICE_URL + ebook.getEpubPath(), new File(file.getPath() + File.separator + ebook.getBookId()));
        }

        @Override
        protected void onPostExecute(Boolean isDownloaded) {
            super.onPostExecute(isDownloaded);
            // A failed download leaves the book not downloaded and unsaved, with its downloading
            // state cleared.
            downloadingBook = null;

            ebook.setDownloaded(isDownloaded);
            ebook.setDownloading(false);
            ebooksAdapter.notifyDataSetChanged();

            if (isDownloaded) {
                // The book is saved with its downloaded flag set. openBook then finds the file, so
                // it starts no second download.
                ebook.save();
                openBook(ebook);
            }
        }
    }

    /**
     * Shown after the permission is refused. The positive button re-enters downloadBook with the
     * pending book, which checks the permission again and may request it again; the negative
     * button drops the pending book.
     */
    private void showPermissionResultDialog(String message, String positiveButtonTitle,
                                            String negativeButtonTitle,
                                            final Integer requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (requestCode == 11000) {
                    downloadBook(downloadingBook);

                }
            }
        });
        builder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
            @Override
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
        // Only request code 11000 is handled. The first grant result decides between starting the
        // pending download and offering the retry dialog, and an empty result array counts as a
        // refusal.
        if (requestCode == 11000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new DownloadEPubAsyncTask(downloadingBook).execute();
            } else {
                showPermissionResultDialog(getResources().getString(R.string.perm_mess_reject_storage_for_bg_e_book),
                        getResources().getString(R.string.allow_permission),
                        getResources().getString(R.string.cancel), requestCode);

            }
        }
    }
}
