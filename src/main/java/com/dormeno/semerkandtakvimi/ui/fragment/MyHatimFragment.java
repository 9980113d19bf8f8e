/*
 * Shows the user's registered HatimCuz entries and lets each one be marked read or released,
 * calling a remote service before changing the local record. Every onResume reloads the list from
 * QuranManager on a background task and switches between the progress, list and empty-state views.
 * Read and cancel actions send form-encoded POST requests through postValue on background tasks.
 * On HTTP 200 the local entry is marked complete and saved, or deleted, and the list is reloaded
 * in every outcome. Deleting goes through a confirmation dialog: completed entries are removed
 * locally only, others are released on the server first.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.MyHatimAdapter;
import com.dormeno.semerkandtakvimi.data.HatimCuz;
import com.dormeno.semerkandtakvimi.databinding.FragmentMyHatimBinding;
import com.dormeno.semerkandtakvimi.manager.QuranManager;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MyHatimFragment extends Fragment {

    private FragmentMyHatimBinding binding;

    private MyHatimAdapter myHatimAdapter;

    private String SERVICE_URL = "http://service.example";
    private String CUZ_METHOD = "cuz-api";
    private String CUZ_READ_METHOD = "cuz-read-api";

    /**
     * Shared by reference with MyHatimAdapter, so it must be changed in place (clear, then addAll)
     * and followed by notifyDataSetChanged. Assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<HatimCuz> hatimCuzList = new ArrayList<>();

    public static MyHatimFragment newInstance() {
        // The bundle is empty, and no arguments are read back.
        Bundle args = new Bundle();
        MyHatimFragment fragment = new MyHatimFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as a field because FetchHatimAsyncTask toggles these views after the load finishes.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_hatim, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.my_hatim_page_title);

        myHatimAdapter = new MyHatimAdapter(this.getActivity(), hatimCuzList);
        binding.hatimList.setAdapter(myHatimAdapter);
        // Despite its name, this listener carries both actions: onRead posts the read flag at
        // once, while onDelete first asks for confirmation.
        myHatimAdapter.setMyHatimDeleteListener(new MyHatimAdapter.MyHatimDeleteListener() {
            @Override
            public void onRead(HatimCuz model) {
                readCuz(model);
            }

            @Override
            public void onDelete(HatimCuz model) {
                allowDelete(model);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume picks up changes made while the fragment was in the background.
        updateList();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void readCuz(HatimCuz hatimCuz) {
        // The id travels in the form body, not the path. For cuz id 7 the request goes to the read
        // method with the body "Id=7&IsRead=true".
        String serviceUrl = SERVICE_URL + "/" + CUZ_READ_METHOD + "/";
        String serviceParams = "Id=" + hatimCuz.getCuzId() + "&IsRead=true";

        ReadCuzAsyncTask readCuzAsyncTask = new ReadCuzAsyncTask(hatimCuz);
        readCuzAsyncTask.execute(serviceUrl, serviceParams);
    }

    private void cancelCuz(HatimCuz hatimCuz) {
        // Here the id is a path segment. For id 7 the request goes to ".../cuz-api/7" with the
        // body "IsOwned=false".
        String serviceUrl = SERVICE_URL + "/" + CUZ_METHOD + "/" + hatimCuz.getCuzId();
        String serviceParams = "IsOwned=false";

        CancelCuzAsyncTask cancelCuzAsyncTask = new CancelCuzAsyncTask(hatimCuz);
        cancelCuzAsyncTask.execute(serviceUrl, serviceParams);
    }

    private void updateList() {
        FetchHatimAsyncTask task = new FetchHatimAsyncTask();
        task.execute();
    }

    private class ReadCuzAsyncTask extends AsyncTask<String, Void, Integer> {
        /**
         * The entry is held so the server's answer can be applied to that same record in
         * onPostExecute.
         */
        private HatimCuz hatimCuz;

        public ReadCuzAsyncTask(HatimCuz hatimCuz) {
            this.hatimCuz = hatimCuz;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // params[0] is the URL and params[1] the body, in the order readCuz passes them to
            // execute.
            return postValue(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Integer response) {
            super.onPostExecute(response);

            System.out.println("RESPONSE " + response);
            // Only 200 counts as success. Any other status, or 0 from a failed request, leaves the
            // entry unchanged, but the list is still reloaded.
            if (response == HttpURLConnection.HTTP_OK) {
                hatimCuz.setComplete(true);
                hatimCuz.save();
            }

            updateList();
        }
    }

    private class CancelCuzAsyncTask extends AsyncTask<String, Void, Integer> {
        private HatimCuz hatimCuz;

        public CancelCuzAsyncTask(HatimCuz hatimCuz) {
            this.hatimCuz = hatimCuz;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return postValue(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Integer response) {
            super.onPostExecute(response);

            // The local record is deleted only after the server confirms with 200.
            if (response == HttpURLConnection.HTTP_OK) {
                hatimCuz.delete();
            }

            updateList();
        }
    }

    private class FetchHatimAsyncTask extends AsyncTask<Void, Void, List<HatimCuz>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Before loading, the list and empty layout are hidden so that only the progress
            // indicator shows.
            binding.progress.setVisibility(View.VISIBLE);
            binding.hatimList.setVisibility(View.GONE);
            binding.noResultLayout.setVisibility(View.GONE);
        }

        @Override
        protected List<HatimCuz> doInBackground(Void... voids) {
            // Runs off the main thread; the result is applied to the shared list in onPostExecute.
            return QuranManager.getRegisteredCuzList();
        }

        @Override
        protected void onPostExecute(List<HatimCuz> hatimCuz) {
            super.onPostExecute(hatimCuz);

            hatimCuzList.clear();
            hatimCuzList.addAll(hatimCuz);
            myHatimAdapter.notifyDataSetChanged();

            binding.progress.setVisibility(View.GONE);
            // An empty result shows the no-result layout instead of the list.
            if (hatimCuz.isEmpty()) {
                binding.hatimList.setVisibility(View.GONE);
                binding.noResultLayout.setVisibility(View.VISIBLE);
            } else {
                binding.hatimList.setVisibility(View.VISIBLE);
                binding.noResultLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the HTTP status code, or 0 if any exception occurs, for example a malformed URL or
     * an I/O failure. The connection is disconnected in finally on every path once it has been
     * opened.
     */
    private Integer postValue(String url, String param) {
        Integer responseCode = 0;
        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept", "*/*");
            conn.setDoOutput(true);
            // The body is written and the stream closed before getResponseCode is read, so the
            // whole request body is sent first.
            try (BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(conn.getOutputStream()))) {
                bufferedWriter.write(param);
            }
            conn.connect();
            responseCode = conn.getResponseCode();
        } catch (Exception e) {
            responseCode = 0;
        } finally {
            if (conn != null) conn.disconnect();
        }

        return responseCode;
    }

    /**
     * Builds the confirmation dialog from a custom layout. Its ok and cancel views act as the
     * buttons, and each one dismisses the dialog.
     */
    public void allowDelete(final HatimCuz hatimCuz) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View promptView = getLayoutInflater().inflate(R.layout.dialog_hatim_alert_allow, null);
        RelativeLayout positiveBtn = promptView.findViewById(R.id.ok);
        RelativeLayout negativeBtn = promptView.findViewById(R.id.cancel);
        TextView description = promptView.findViewById(R.id.description);
        description.setText(getResources().getString(R.string.my_hatim_list_dialog_delete));

        builder.setView(promptView);
        final AlertDialog dialog = builder.create();
        // The window background is transparent so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);


        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A completed entry is deleted locally with no server call, and the list refreshes
                // at once. Otherwise cancelCuz runs, and its task deletes the entry and refreshes
                // after the server answers.
                if (hatimCuz.isComplete) {
                    hatimCuz.delete();

                    updateList();
                } else {
                    cancelCuz(hatimCuz);
                }
                // The dialog is dismissed straight away in both branches; the cancel result
                // arrives later, asynchronously.
                dialog.dismiss();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
