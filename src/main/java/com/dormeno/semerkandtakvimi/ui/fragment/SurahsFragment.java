/*
 * Lists the surahs from DataProvider through SurahsArrayAdapter. A tap opens a QuranFragment at
 * that surah's page through the app's own FragmentManager, and a header button opens the host
 * activity's drawer.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.SurahsArrayAdapter;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.Surah;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;

import java.util.List;

/** The surah list of the Quran reader; a tap opens the reader at the surah's first page. */
public class SurahsFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_surahs, container, false);
    ListView listView = view.findViewById(R.id.list_view);
    LinearLayout btnDrawerMenu = view.findViewById(R.id.btnDrawerMenu);
    // The host activity must be a BaseActivity, because the click casts it.
    btnDrawerMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BaseActivity) getActivity()).showDrawer();
      }
    });

    // Final so the click listener uses the same list the adapter shows; a row's position then
    // indexes both.
    final List<Surah> surahs = DataProvider.getSurahs();
    listView.setAdapter(new SurahsArrayAdapter(getActivity(), surahs));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This FragmentManager is the app's manager class, not the androidx one.
        FragmentManager.showFragment(QuranFragment.newInstance(surahs.get(position).getPageNo()));
      }
    });
    return view;
  }
}
