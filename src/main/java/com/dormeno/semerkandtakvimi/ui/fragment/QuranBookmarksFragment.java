/*
 * Shows the saved Quran bookmarks in a list. When one is tapped, it stores that bookmark's page
 * and row as the last-read position and switches to the Quran view on that page. onCreateView
 * fetches the bookmark list once and shares that same list between the adapter and the click
 * listener, so a list position maps straight to a bookmark.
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
import com.dormeno.semerkandtakvimi.adapter.QuranBookmarksArrayAdapter;
import com.dormeno.semerkandtakvimi.data.QuranBookmark;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QuranBookmarkManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;

import java.util.List;

public class QuranBookmarksFragment extends Fragment {

  public static QuranBookmarksFragment newInstance() {
    return new QuranBookmarksFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_quran_bookmarks, container, false);
    ListView listView = view.findViewById(R.id.list_view);

    // Handle drawer menu button
    LinearLayout btnDrawerMenu = view.findViewById(R.id.btnDrawerMenu);
    // The host activity must be a BaseActivity for this cast to succeed when the button is tapped.
    btnDrawerMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BaseActivity) getActivity()).showDrawer();
      }
    });

    List<QuranBookmark> quranBookmarks = QuranBookmarkManager.getBookmarks();

    QuranBookmarksArrayAdapter adapter = new QuranBookmarksArrayAdapter(getContext(), quranBookmarks);
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter was built from, so it picks the tapped
        // bookmark.
        QuranBookmark quranBookmark = quranBookmarks.get(position);

        int pageNo = quranBookmark.getPageNo();
        int rowPosition = quranBookmark.getRowPosition();

        // Both values are written before the switch, so they are already stored when the Quran
        // fragment is created. Only the page number is also passed directly; the row position
        // travels through preferences alone.
        PreferenceManager.setLastQuranPageNo(pageNo);
        PreferenceManager.setLastQuranPageRowId(rowPosition);
        FragmentManager.showFragment(QuranFragment.newInstance(pageNo));
      }
    });

    return view;
  }
}
