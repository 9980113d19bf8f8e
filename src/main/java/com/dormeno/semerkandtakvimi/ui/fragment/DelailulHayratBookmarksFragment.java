/*
 * Lists the saved Delailul Hayrat bookmarks in a ListView. When a bookmark is tapped, its page
 * number and row position are stored in preferences as the last-read position, then the reader
 * fragment for that page is pushed. The view hides the activity's action bar and provides its own
 * drawer button.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.DelailulHayratBookmarksArrayAdapter;
import com.dormeno.semerkandtakvimi.data.DelailulHayratBookmark;
import com.dormeno.semerkandtakvimi.manager.DelailulHayratManager;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;

import java.util.List;

public class DelailulHayratBookmarksFragment extends Fragment {

	public static DelailulHayratBookmarksFragment newInstance() {
		DelailulHayratBookmarksFragment fragment = new DelailulHayratBookmarksFragment();
		return fragment;
	}

	public DelailulHayratBookmarksFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_quran_bookmarks,
				container, false);
		final ListView listView = view.findViewById(R.id.list_view);
		LinearLayout btnDrawerMenu = view.findViewById(R.id.btnDrawerMenu);

		((BaseActivity) getActivity()).hideActionBar();

		// The layout's own menu button opens the drawer, since the action bar is hidden here.
		btnDrawerMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).showDrawer();
			}
		});
		// Read once per view creation and kept final so that the click listener indexes the same
		// list the adapter displays.
		final List<DelailulHayratBookmark> bookmarks = DelailulHayratManager
				.getBookmarks();
		BaseAdapter baseAdapter = new DelailulHayratBookmarksArrayAdapter(
				getContext(), bookmarks);
		listView.setAdapter(baseAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DelailulHayratBookmark bookmark = bookmarks.get(position);
				// Both preference values are written before the new fragment is pushed, so the
				// stored last page and row already match the tapped bookmark.
				PreferenceManager.setLastDelailulHayratPageNo(bookmark
						.getPageNo());
				PreferenceManager.setLastDelailulHayratPageRowId(bookmark
						.getRowPosition());

				FragmentManager.pushFragment(DelailulHayratFragment.newInstance(bookmark
						.getPageNo()));
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
