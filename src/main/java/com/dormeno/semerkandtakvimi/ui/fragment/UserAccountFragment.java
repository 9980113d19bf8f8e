/*
 * Shows the logged-in user's stored phone number and offers drawer, log-out and password-change
 * actions.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAccountBinding;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;

public class UserAccountFragment  extends Fragment {

    private FragmentUserAccountBinding binding;

    public static UserAccountFragment newInstance() {
        return new UserAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_user_account, container, false);

        // ORs the underline flag into the existing flags so the other paint settings stay.
        binding.textViewLogOut.setPaintFlags(binding.textViewLogOut.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        binding.textViewUserPhoneNumber.setText(PreferenceManager.getGSMNumber());
        // This handler and the log-out handler both cast the host to BaseActivity, so any other
        // host activity throws ClassCastException.
        binding.imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)getActivity()).showDrawer();
            }
        });

        binding.textViewLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tokens are cleared before the drawer list is rebuilt, so the drawer reflects the
                // logged-out state before the back action leaves the screen.
                PreferenceManager.clearTokens();
                ((BaseActivity)getActivity()).initDrawerList();
                getActivity().onBackPressed();
            }
        });

        binding.changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the authentication fragment, created with argument 1, onto the app's
                // fragment stack.
                FragmentManager.pushFragment(UserAuthenticationFragment.newInstance(1));
            }
        });

        return binding.getRoot();
    }
}
