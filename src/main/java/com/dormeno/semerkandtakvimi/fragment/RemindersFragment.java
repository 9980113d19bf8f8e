/*
 * Shows the saved reminders on a fixed layout, one reminder per ReminderView. Each reminder in the
 * list from ReminderManager is matched by position to a view whose id is named reminder1,
 * reminder2 and so on.
 */
package com.dormeno.semerkandtakvimi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Reminder;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.view.ReminderView;

import java.util.List;

public class RemindersFragment extends Fragment {

    private static String TAG = LogUtility.makeLogTag(RemindersFragment.class);

    public RemindersFragment() {
    }

    public static RemindersFragment newInstance() {

        RemindersFragment remindersFragment = new RemindersFragment();
        Bundle args = new Bundle();
        remindersFragment.setArguments(args);

        return remindersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminders, container, false);

        // The layout must declare a ReminderView for every reminder index. List position i maps to
        // id reminder(i+1), so the third reminder (i = 2) goes to reminder3.
        List<Reminder> reminders = ReminderManager.getReminders();

        int size = reminders.size();
        LogUtility.i(TAG, "reminders size: " + size);

        for (int i = 0; i < size; i++) {

            ReminderView reminderView = (ReminderView) view.findViewById(getViewResourceId(i + 1));
            reminderView.setData(reminders.get(i));
        }

        return view;
    }

    // Looks up the view id "reminder<n>" declared in the layout
    private int getViewResourceId(int id) {

        // The name is resolved at runtime through Resources.getIdentifier, which returns 0 when no
        // id of that name exists in the package.
        return getActivity().getResources().getIdentifier("reminder" + id, "id", getActivity().getPackageName());
    }
}
