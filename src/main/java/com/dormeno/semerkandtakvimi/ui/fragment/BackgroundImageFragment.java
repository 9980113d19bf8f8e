/*
 * Shows the images of one background category as a thumbnail grid and installs a tapped image as
 * the app background. newInstance puts the category into the arguments and onCreate reads it back,
 * so the fragment must be created through newInstance. Tapping a thumbnail shows a blocking
 * progress dialog and, after a delay, runs DownloadTask. DownloadTask saves the full image to the
 * app's files as background.jpg and stores the category name and image path in PreferenceManager.
 * On success it pops this grid and the category list off the back stack.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.BackgroundCategory;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class BackgroundImageFragment extends Fragment {
    private static final int NUM_COLUMNS = 3;

    private BackgroundCategory category;
    private ProgressDialog progressDialog;

    private ImageAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;

    public BackgroundImageFragment() {

    }

    public static BackgroundImageFragment newInstance(BackgroundCategory category) {
        BackgroundImageFragment fragment = new BackgroundImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments set by newInstance, getArguments returns null and this line throws.
        category = (BackgroundCategory) getArguments().getSerializable("category");

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot act while a download runs; onPostExecute hides it on
        // both outcomes.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter gets its own copy of the category's image paths.
        recyclerViewAdapter = new ImageAdapter(new ArrayList<>(category.getItems()));

        View view = inflater.inflate(R.layout.fragment_background_image, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(recyclerViewAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), NUM_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class ImageHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView drawee;

        public ImageHolder(View v) {
            super(v);
            drawee = (SimpleDraweeView) v.findViewById(R.id.drawee);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        private ArrayList<String> items;

        public ImageAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.list_item_background_image, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            final String item = items.get(position);
            // Builds the thumbnail URL by inserting _thumb before the extension. For item
            // /assets/backgrounds/nature/tree.jpg: filename tree, extension jpg, basePath
            // /assets/backgrounds/nature/, thumbnail path
            // /assets/backgrounds/nature/tree_thumb.jpg on the web service.
            String filename = FilenameUtils.getBaseName(item);
            String extension = FilenameUtils.getExtension(item);
            String basePath = item.replace(FilenameUtils.getName(item), "");
            final String path = App.getWebServiceUrl() + item;
            final String thumb = App.getWebServiceUrl()
                    + basePath + filename + "_" + "thumb" + "." + extension;
            
            holder.drawee.setImageURI(Uri.parse(thumb));
            holder.drawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.show();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadTask downloadTask = new DownloadTask();
                            // Argument order is category name, image path and full URL, matching
                            // params 0 to 2 in doInBackground.
                            downloadTask.execute(category.getName(), item, path);
                        }
                    }, 300);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class DownloadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean successful = true;
            String bgCategory;
            String bgImage;
            HttpURLConnection connection;

            try {
                bgCategory = params[0];
                bgImage = params[1];
                String downloadUrl = params[2];

                URL url = new URL(downloadUrl);
                // The image is written to a .part file and renamed only after it downloads
                // completely, so background.jpg never holds half a download.
                File output = new File(getContext().getFilesDir(), "background.jpg.part");

                connection = (HttpURLConnection) url.openConnection();
                // Any status other than 200 is a failure: nothing is written and the preferences
                // keep their old values.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    successful = false;
                } else {
                    try (FileOutputStream stream = new FileOutputStream(output);
                         InputStream inputStream = connection.getInputStream()) {
                        byte buffer[] = new byte[1024];
                        int read;

                        // Copies in chunks of up to 1024 bytes until read returns -1 at end of
                        // stream.
                        while ((read = inputStream.read(buffer)) > 0) {
                            stream.write(buffer, 0, read);
                        }
                    }
                    // The overall result is the rename's result, so a failed rename also leaves
                    // the preferences unchanged.
                    successful = output.renameTo(new File(getContext().getFilesDir(), "background.jpg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // An exception before this point returns false before the preferences are touched.
                return false;
            }

            // The image is already saved, so a failure from here on still counts as success
            try {
                if (successful) {
                    // The name saved here is what BackgroundCategoryFragment.findSelectedIndex
                    // later matches to check the row for this category.
                    PreferenceManager.setBackgroundCategory(bgCategory);
                    PreferenceManager.setBackgroundImage(bgImage);
                }
                connection.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return successful;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.hide();
            if (result) {
                // Leave both the image list and the category list
                FragmentManager.popBackStackImmediate();
                FragmentManager.popBackStackImmediate();
            } else {
                // On failure the grid stays open, so the user can tap the image again.
                Toast.makeText(getContext(), R.string.an_error_occurred_when_downloading_the_image, Toast.LENGTH_LONG).show();
            }
        }
    }
}
