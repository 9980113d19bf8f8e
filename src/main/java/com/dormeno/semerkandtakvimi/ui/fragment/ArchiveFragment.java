/*
 * Lists the available archives and shows download progress from local broadcasts. onCreateView
 * fills a ListView from ArchiveManager. A receiver registered for "ARCHIVE_DOWNLOAD" from onCreate
 * to onDestroy opens a progress dialog on a "start" status. On "finish" it closes the dialog,
 * refreshes the list and shows the broadcast's message.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.ArchiveArrayAdapter;
import com.dormeno.semerkandtakvimi.manager.ArchiveManager;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

public class ArchiveFragment extends Fragment {
	private static String TAG = "ArchiveFragment";
	private ListView listView;
	/**
	 * Kept between the "start" and "finish" broadcasts so the finish handler can dismiss the
	 * dialog that start opened.
	 */
	private ProgressDialog progressDialog;
	private ArchiveArrayAdapter archiveArrayAdapter;

	public static ArchiveFragment newInstance() {
		return new ArchiveFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy, so broadcasts also arrive while the
		// fragment is paused or its view has been destroyed.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("ARCHIVE_DOWNLOAD"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_archive, container, false);
		listView = (ListView) view.findViewById(R.id.list_view);

		archiveArrayAdapter = new ArchiveArrayAdapter(getActivity(), ArchiveManager.getAvailableArchives());
		listView.setAdapter(archiveArrayAdapter);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtility.i(TAG, "onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtility.i(TAG, "onDestroy");
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtility.i(TAG, "status", intent.getStringExtra("status"));
			// The "status" extra selects the action; values other than "start" and "finish" fall
			// through both checks and do nothing.
			if (intent.getStringExtra("status").equals("start"))
				progressDialog = DialogManager.showProgressDialog(getActivity(), null, "Arşiv indiriliyor...");

			if (intent.getStringExtra("status").equals("finish")) {
				DialogManager.dismissDialog(getActivity(), progressDialog);
				// Tells the adapter to redraw its rows from the data it holds before the result
				// alert is shown.
				archiveArrayAdapter.notifyDataSetChanged();
				DialogManager.showAttentionAlert(getActivity(), intent.getStringExtra("message"));
			}
		}
	};
}
