/*
 * Lets the user choose the app background: a built-in default, a device image that needs a
 * purchase token, or one of the categories listed in a metadata JSON on the web service.
 * onCreateView wires the views and either shows the no-result layout when offline or starts
 * DownloadTask, which parses the JSON off the main thread. On the main thread it fills the
 * categories list that ItemAdapter wraps and marks the choice saved in PreferenceManager. Tapping
 * a category pushes BackgroundImageFragment for it, and tapping the default clears both saved
 * preferences and pops back.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.BackgroundCategory;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundCategoryFragment extends Fragment {
    /**
     * Saved as the background category when a device image was chosen. onPostExecute tests it with
     * contains, so any saved category containing this text checks the user radio instead of a list
     * row.
     */
    public static final String CATEGORY_DEVICE = "bg_category_device";

    private ProgressBar loadingView;
    private RelativeLayout noResultLayout;
    private ListView listView;
    private LinearLayout defaultBGLayout;
    private RadioButton defaultBG;
    private LinearLayout userBGLayout;
    private RadioButton userBG;

    /**
     * The one list instance shared with ItemAdapter. DownloadTask fills it in place, so
     * notifyDataSetChanged is enough to refresh the list. Replacing the reference would leave the
     * adapter showing the old list.
     */
    private ArrayList<BackgroundCategory> categories;
    private ItemAdapter itemAdapter;

    public BackgroundCategoryFragment() {
        categories = new ArrayList<>();
    }

    public static BackgroundCategoryFragment newInstance() {
        return new BackgroundCategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background_category, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        defaultBGLayout = (LinearLayout) view.findViewById(R.id.defaultRadioLayout);
        defaultBG = (RadioButton) view.findViewById(R.id.defaultRadio);
        userBGLayout = (LinearLayout) view.findViewById(R.id.userRadioLayout);
        userBG = (RadioButton) view.findViewById(R.id.userRadio);
        noResultLayout = (RelativeLayout) view.findViewById(R.id.noResultLayout);
        loadingView = (ProgressBar) view.findViewById(R.id.loading);

        // The adapter starts over the still-empty list and shows rows only once onPostExecute adds
        // the downloaded categories.
        itemAdapter = new ItemAdapter(getContext(), R.layout.list_item_background_category, categories);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BackgroundCategory background = (BackgroundCategory) listView.getAdapter().getItem(position);
                FragmentManager.pushFragment(BackgroundImageFragment.newInstance(background));
            }
        });

        defaultBGLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null in both preferences means the built-in background; onPostExecute checks the
                // default radio when the saved category is null.
                PreferenceManager.setBackgroundCategory(null);
                PreferenceManager.setBackgroundImage(null);
                FragmentManager.popBackStack();
            }
        });

        userBGLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device images need a purchase token; without one the premium alert is shown,
                // which assumes the host activity is MainActivity.
                if (PreferenceManager.hasPurchaseToken()) {
                    FragmentManager.pushFragment(UserBackgroundImageFragment.newInstance());
                } else {
                    ((MainActivity)getActivity()).showPremiumAlert();
                }
            }
        });

        // Offline, no download is attempted and the views end up as they do for an empty download
        // result.
        if (!NetworkUtility.isConnectionAvailable(getContext())) {
            loadingView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            DownloadTask task = new DownloadTask();
            task.execute();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title returns when a pushed fragment is popped back to this
        // one.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.background_image);
    }

    /**
     * Returns the position whose category name equals the argument, comparing names exactly. Names
     * [a, b, c] with "b" give 1. A null argument gives 0, the first row, and no match gives -1,
     * which leaves every row unchecked.
     */
    private int findSelectedIndex(String category) {
        if (categories == null) {
            return -1;
        }

        if (category == null) {
            return 0;
        }

        for (int i = 0; i < categories.size(); i++) {
            String name = categories.get(i).getName();
            if (name != null && name.equals(category)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Renders each category as its display name with a radio that is checked only at the selected
     * position.
     */
    private class ItemAdapter extends ArrayAdapter<BackgroundCategory> {

        private ArrayList<BackgroundCategory> categories;
        private int resource;
        private int textColor;
        private int highlightColor;

        /**
         * -1 matches no position, so no row is checked until setSelected is called.
         */
        private int selected;

        public ItemAdapter(Context context, int resource, ArrayList<BackgroundCategory> items) {
            super(context, resource, items);

            selected = -1;
            this.categories = items;
            this.resource = resource;
            this.textColor = ContextCompat.getColor(context, R.color.primary_text_light);
            this.highlightColor = ContextCompat.getColor(context, R.color.turquoise_green);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Casting the context to Activity relies on the adapter having been built with the
                // hosting activity as its context.
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(resource, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.title);
            BackgroundCategory background = categories.get(position);
            title.setText(background.getDisplayName());
            title.setTextColor(textColor);

            RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio);
            // Recycled rows keep their previous radio state, so it is reset on every bind. The
            // radio is not clickable, so taps reach the list's item click listener.
            radio.setChecked(selected == position);
            radio.setClickable(false);

            return convertView;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }

    /**
     * Loads the category metadata in the background and fills the shared list on the main thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, ArrayList<BackgroundCategory>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Emptying the list before loading keeps a repeated run from adding the categories
            // twice.
            categories.clear();
            loadingView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<BackgroundCategory> doInBackground(String... params) {
            // This local list shadows the field, so the background thread never touches the list
            // the adapter is reading; the field changes only in onPostExecute.
            ArrayList<BackgroundCategory> categories = new ArrayList<>();

            try {
                // Expects an array of objects, each with name, displayname and an items array of
                // image paths. BackgroundImageFragment later appends those paths to the web
                // service URL.
                String url = App.getWebServiceUrl() + "/assets/backgrounds/metadata.json";
                String response = Downloader.getString(url);
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    JSONArray items = object.getJSONArray("items");
                    BackgroundCategory category = new BackgroundCategory();
                    category.setName(object.getString("name"));
                    category.setDisplayName(object.getString("displayname"));
                    for (int j = 0; j < items.length(); j++) {
                        category.getItems().add(items.getString(j));
                    }
                    categories.add(category);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any download or parse error drops the categories read so far, so the result is
                // all or nothing and an error ends in the no-result layout.
                categories.clear();
            }

            return categories;
        }

        @Override
        protected void onPostExecute(ArrayList<BackgroundCategory> result) {
            super.onPostExecute(result);

            if (result.size() <= 0) {
                loadingView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                categories.addAll(result);
                // A null saved category checks the default, one containing the device marker
                // checks the user radio, and any other value is looked up by name among the rows.
                String bgCategory = PreferenceManager.getBackgroundCategory();
                if (bgCategory == null) {
                    defaultBG.setChecked(true);
                } else if (bgCategory.contains(CATEGORY_DEVICE)) {
                    userBG.setChecked(true);
                } else {
                    itemAdapter.setSelected(findSelectedIndex(bgCategory));
                }
                // Needed because the list was changed in place rather than through the adapter's
                // add methods.
                itemAdapter.notifyDataSetChanged();
            }
        }
    }
}
