/*
 * Shows hatim entries fetched from a web service as an expandable list, where each hatim expands
 * into its cüz parts, and lets the user claim a part that is not yet owned. FetchHatimAsyncTask
 * downloads the JSON list and builds Hatim and HatimCuz objects. It marks the parts already
 * registered locally through QuranManager and refills the shared hatimList that the adapter reads.
 * A claim starts from a child click and goes through checkRegisteredCuz, which requires three
 * hours since the last local registration. It then goes through a confirmation dialog to
 * RegisterToCuzAsyncTask, which POSTs the claim, saves the part locally on HTTP 200 and then
 * reloads the list.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.HatimAdapter;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.Hatim;
import com.dormeno.semerkandtakvimi.data.HatimCuz;
import com.dormeno.semerkandtakvimi.databinding.FragmentHatimBinding;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.QuranManager;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HatimFragment extends Fragment {

    /**
     * Created in onCreateView; both async tasks read it in their main-thread callbacks to switch
     * between the progress bar, the list and the empty-state layout.
     */
    private FragmentHatimBinding binding;
    private HatimAdapter hatimAdapter;
    /**
     * Base address joined with the two method names below using "/" in updateList and
     * registerToCuz.
     */
    private String SERVICE_URL = "https://service.example";
    private String HATIM_LIST_METHOD = "hatim-api-list";
    private String CUZ_METHOD = "cuz-api";
    /**
     * The same list instance is handed to HatimAdapter, so reloads must clear and refill it in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<Hatim> hatimList = new ArrayList<>();

    public static HatimFragment newInstance() {
        Bundle args = new Bundle();
        HatimFragment fragment = new HatimFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public HatimFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the hatim menu appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hatim, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.hatim_page_title);

        hatimAdapter = new HatimAdapter(getActivity(), hatimList);
        binding.hatimList.setAdapter(hatimAdapter);

        binding.reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateList();
            }
        });

        binding.hatimList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index straight into hatimList and that hatim's
                // getCuzs list. Clicks on owned parts do nothing, and returning false leaves the
                // default child-click handling in place.
                if (!hatimList.get(groupPosition).getCuzs().get(childPosition).isOwned()) {
                    checkRegisteredCuz(hatimList.get(groupPosition).getCuzs().get(childPosition));
                }
                return false;
            }
        });


        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, which includes its first display right after
        // onCreateView.
        updateList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateList() {
        // A new task is created on each call because an AsyncTask instance can run only once. If
        // calls overlap, each task's onPostExecute clears and refills the list in turn.
        new FetchHatimAsyncTask().execute(SERVICE_URL + "/" + HATIM_LIST_METHOD);
    }

    private void checkRegisteredCuz(HatimCuz cuz) {
        HatimCuz myCuz = QuranManager.getLastRegisteredCuz();
        // The stored register date is epoch milliseconds kept as a string (written in
        // RegisterToCuzAsyncTask). With no prior registration it becomes 0, so the difference is
        // huge and the dialog is shown. A non-numeric stored value would make Long.valueOf throw.
        Long lastRegisteredDate = Long.valueOf(myCuz != null ? myCuz.getRegisterDate() : "0");
        Long currentDate = new Date().getTime();
        Long differenceInMillis = currentDate - lastRegisteredDate;
        // 3,600,000 ms per hour times 3L gives 10,800,000 ms as a long.
        Long difference3Hours = ((1000 * 60 * 60) * 3L);

        // The comparison is strict, so clicking exactly three hours later is still refused.
        // Example: last registration at 10:00 and a click at 12:30 gives 9,000,000 ms, which is
        // not greater than 10,800,000, so the time alert is shown.
        if (differenceInMillis > difference3Hours)
            showRegisterCuzDialog(cuz);
        else
            showAlertDialog(getResources().getString(R.string.hatim_dialog_cuz_time_alert_text), getResources().getString(R.string.hatim_dialog_cuz_time_alert_desc));

    }

    private void registerToCuz(HatimCuz cuz) {
        // Posts to the cuz method with the part's server id as the last path segment, and sends a
        // fixed form-encoded body.
        String url = SERVICE_URL + "/" + CUZ_METHOD + "/" + cuz.getCuzId();
        String body = "Phone=0&IsOwned=true";
        // The cuz is passed to the task so that onPostExecute can stamp and save it when the
        // server accepts the claim.
        new RegisterToCuzAsyncTask(cuz).execute(url, body);
    }

    public void showRegisterCuzDialog(final HatimCuz cuz) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_hatim_alert_allow, null);
        RelativeLayout ok = dialoglayout.findViewById(R.id.ok);
        RelativeLayout cancel = dialoglayout.findViewById(R.id.cancel);
        TextView description = dialoglayout.findViewById(R.id.description);

        // The message is formatted with the parent hatim's number, through the back-reference set
        // while parsing, and the part's cuz number.
        description.setText(getResources().getString(R.string.hatim_dialog_cuz_allow_text, cuz.getHatim().getNumber(), cuz.cuz));

        builder.setView(dialoglayout);
        final AlertDialog dialog = builder.create();
        // A transparent window background leaves only the custom layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the registration before dismissing the dialog; the result arrives later
                // in RegisterToCuzAsyncTask.onPostExecute.
                registerToCuz(cuz);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void showAlertDialog(String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_hatim_alert, null);
        RelativeLayout ok = dialoglayout.findViewById(R.id.ok);
        TextView titleText = dialoglayout.findViewById(R.id.title);
        TextView messageText = dialoglayout.findViewById(R.id.message);

        titleText.setText(title);
        messageText.setText(description);

        builder.setView(dialoglayout);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hatim_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cuz_list item pushes MyHatimFragment. super is still called and its result returned
        // for every item.
        if (item.getItemId() == R.id.cuz_list) {
            FragmentManager.pushFragment(MyHatimFragment.newInstance());
        }
        return super.onOptionsItemSelected(item);
    }

    private class FetchHatimAsyncTask extends AsyncTask<String, Void, List<Hatim>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides both the list and the empty-state layout while loading, so only the progress
            // bar shows until onPostExecute.
            binding.progress.setVisibility(View.VISIBLE);
            binding.hatimList.setVisibility(View.GONE);
            binding.noResultLayout.setVisibility(View.GONE);
        }

        @Override
        protected List<Hatim> doInBackground(String... strings) {
            // Read on the background thread before the download. Parts whose id is in this list
            // are marked as selected below.
            List<HatimCuz> registeredCuzList = QuranManager.getRegisteredCuzList();
            String result = Downloader.getString(strings[0]);
            List<Hatim> hatims = new ArrayList<>();

            try {
                // Malformed JSON or a null value ends parsing through the catch blocks below.
                // Hatims completed before the error are still returned, but the one being parsed
                // is dropped because it is added only at the end of its loop. An empty result
                // leads to the no-result layout.
                JSONArray jsonHatimArray = new JSONArray(result);

                for (int i = 0; i < jsonHatimArray.length(); i++) {
                    JSONObject jsonHatim = jsonHatimArray.getJSONObject(i);
                    Hatim hatim = new Hatim();

                    // hatmin db id'si
                    hatim.setId(jsonHatim.getString("Id"));
                    // hatmin kaydını yapan kişinin telefonu
                    hatim.setPhone(jsonHatim.getString("Phone"));
                    // hatmin açıklaması
                    hatim.setDescription(jsonHatim.getString("Description"));
                    // hatmin gün sayısı
                    hatim.setDayCount(jsonHatim.getInt("DayCount"));
                    // hatimlerin birbirinden ayrılması için her hatma verilen no
                    hatim.setNumber((jsonHatim.getInt("HatimNumber")));
                    // hatim tamamlandı mı ?
                    hatim.setComplete(jsonHatim.getBoolean("IsCompleted"));
                    // hatim hangi tarihte oluşturuldu
                    hatim.setCreatedAt(jsonHatim.getString("CreatedAt"));

                    // Every hatim must carry a "Cuz" array; if it is missing, getJSONArray throws
                    // and parsing stops.
                    List<HatimCuz> cuzList = new ArrayList<>();
                    JSONArray jsonCuzArray = jsonHatim.getJSONArray("Cuz");

                    for (int j = 0; j < jsonCuzArray.length(); j++) {
                        JSONObject jsonCuz = jsonCuzArray.getJSONObject(j);
                        HatimCuz hatimCuz = new HatimCuz();

                        // hatimin cüz'ünü ayrıştıran db id'si
                        hatimCuz.setCuzId(jsonCuz.getString("Id"));
                        // cüzü sahiplenen kişinin telefonu
                        hatimCuz.setPhone(jsonCuz.getString("Phone"));
                        // cüzün no'su
                        hatimCuz.setCuz(jsonCuz.getInt("Cuz"));
                        // bu cüz sahiplenmişmi ?
                        hatimCuz.setOwned(jsonCuz.getBoolean("IsOwned"));
                        // gelen hatim bilgisi
                        hatimCuz.setHatim(hatim);
                        // gelen hatim id bilgisi işlenmesi için
                        hatimCuz.setHatimId(hatim.getId());
                        // gelen hatim numarası işlenmesi için
                        hatimCuz.setHatimNumber(hatim.getNumber());

                        cuzList.add(hatimCuz);

                        // Counts owned parts per hatim, starting from the count a new Hatim holds.
                        if (hatimCuz.isOwned())
                            hatim.setOwnedCuzCount(hatim.getOwnedCuzCount() + 1);

                        // Seçili durumlar kontrol ediliyor.
                        for (int k = 0; k < registeredCuzList.size(); k++) {
                            // Linear scan over the locally registered parts, matched by cuz id,
                            // which costs parts times registered entries. break stops at the first
                            // match.
                            if (registeredCuzList.get(k).getCuzId().equals(hatimCuz.getCuzId())) {
                                hatimCuz.setSelected(true);
                                break;
                            }
                        }

                    }

                    hatim.setCuzs(cuzList);
                    hatims.add(hatim);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return hatims;
        }

        @Override
        protected void onPostExecute(List<Hatim> hatims) {
            super.onPostExecute(hatims);
            // Runs on the main thread and refills the shared list in place so that the existing
            // adapter sees the new data.
            hatimList.clear();
            hatimList.addAll(hatims);
            hatimAdapter.notifyDataSetChanged();
            binding.progress.setVisibility(View.GONE);

            // An empty result, including one caused by a parse or download failure, shows the
            // no-result layout instead of the list.
            if (!hatims.isEmpty()) {
                binding.hatimList.setVisibility(View.VISIBLE);
                binding.noResultLayout.setVisibility(View.GONE);
            } else {
                binding.hatimList.setVisibility(View.GONE);
                binding.noResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends one claim POST and reports the HTTP status, or 0 if the request threw before a status
     * was read.
     */
    private class RegisterToCuzAsyncTask extends AsyncTask<String, Void, Integer> {

        private HatimCuz hatimCuz;

        public RegisterToCuzAsyncTask(HatimCuz hatimCuz) {
            this.hatimCuz = hatimCuz;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {

            String url = strings[0];
            String body = strings[1];
            // Stays 0 if an exception occurs anywhere in the try block; onPostExecute treats 0
            // like any other failing status.
            int response = 0;
            HttpURLConnection conn = null;

            try {
                URL requestUrl = new URL(url);
                conn = (HttpURLConnection) requestUrl.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Accept", "*/*");
                // Enables a request body; without it getOutputStream cannot be used.
                conn.setDoOutput(true);

                // try-with-resources closes the writer, which flushes the body before
                // getResponseCode reads the reply.
                try (BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(conn.getOutputStream()))) {
                    writer.write(body);
                }

                conn.connect();
                response = conn.getResponseCode();

            } catch (Exception e) {
                // request failed, response stays 0
            } finally {
                // Releases the connection on both success and failure.
                if (conn != null) conn.disconnect();
            }

            return response;

        }

        @Override
        protected void onPostExecute(Integer response) {
            super.onPostExecute(response);
            hatimAdapter.notifyDataSetChanged();
            System.out.println("RESPONSE " + response);

            // Only HTTP 200 counts as success, and other 2xx codes show the alert. The saved
            // epoch-millisecond string is what checkRegisteredCuz later parses for the three-hour
            // gap. The alert is shown only if the fragment is still added, because getResources
            // needs an attached fragment.
            if (response == HttpURLConnection.HTTP_OK) {
                hatimCuz.setRegisterDate(String.valueOf(new Date().getTime()));
                hatimCuz.save();
            }
            else if (isAdded())
                showAlertDialog(getResources().getString(R.string.hatim_dialog_cuz_owned_alert_text), "");

            // Reloads on success and on failure, so the list reflects the server's current
            // ownership.
            updateList();
        }
    }
}
