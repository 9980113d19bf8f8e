/*
 * Shows the Delailul Hayrat chapters in a list, parsed with Gson from a bundled raw JSON resource.
 * Tapping a chapter opens the reader at that chapter when DelailulHayratManager reports that the
 * pages exist; otherwise it asks the activity to show Delailul Hayrat. The action bar is shown
 * when the view is created and hidden again in onDestroy.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.DelailulHayratChaptersAdapter;
import com.dormeno.semerkandtakvimi.data.DelailulHayratDay;
import com.dormeno.semerkandtakvimi.databinding.FragmentDelailulHayratChaptersBinding;
import com.dormeno.semerkandtakvimi.manager.DelailulHayratManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DelailulHayratChaptersFragment extends Fragment {
    private FragmentDelailulHayratChaptersBinding binding;

    /**
     * The list handed to the adapter. It is cleared and refilled from the resource each time the
     * view is created.
     */
    private List<DelailulHayratDay> chapters = new ArrayList<>();
    private DelailulHayratChaptersAdapter delailulHayratChaptersAdapter;


    public DelailulHayratChaptersFragment() {
    }

    public static DelailulHayratChaptersFragment newInstance() {
        Bundle args = new Bundle();

        DelailulHayratChaptersFragment fragment = new DelailulHayratChaptersFragment();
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
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_delailul_hayrat_chapters, container, false);
        ((MainActivity) getActivity()).showActionBar();

        delailulHayratChaptersAdapter = new DelailulHayratChaptersAdapter(getActivity(), chapters);
        binding.chapterList.setAdapter(delailulHayratChaptersAdapter);

        // The whole resource is read into a string before parsing, using inputStreamToString
        // below.
        InputStream inputStream = getResources().openRawResource(R.raw.delailul_hayrat_chapters);
        String delailulHayratChaptersData = inputStreamToString(inputStream);
        // The list outlives the view, so clearing it before adding avoids duplicate chapters when
        // the view is created again.
        chapters.clear();

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // DelailulHayratDay objects rather than generic maps.
        List<DelailulHayratDay> delailulHayratDaysList = gson.fromJson(delailulHayratChaptersData, new TypeToken<ArrayList<DelailulHayratDay>>() {
        }.getType());
        chapters.addAll(delailulHayratDaysList);
        delailulHayratChaptersAdapter.notifyDataSetChanged();


        binding.chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the same chapters list the adapter shows, and that chapter's
                // getPageNo and getPageNum values are both passed to the reader.
                if (DelailulHayratManager.hasPagesExist(getActivity())) {
                    FragmentManager.pushFragment(DelailulHayratFragment.newInstance(chapters.get(position).getPageNo(), chapters.get(position).getPageNum()));
                } else {
                    ((BaseActivity) requireActivity()).showDelailulHayrat();
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the action bar again, undoing the showActionBar call made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).hideActionBar();
    }

    /**
     * Reads the stream's available() byte count in a single read call and decodes it with the
     * platform default charset. Try-with-resources closes the stream, and an IOException yields
     * null instead of text.
     */
    public String inputStreamToString(InputStream inputStream) {
        try (inputStream) {
            int size;

            size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer, 0, size);
            return new String(buffer);
        } catch (IOException e) {
            return null;
        }
    }
}
