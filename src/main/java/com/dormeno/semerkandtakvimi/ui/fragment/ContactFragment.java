/*
 * Contact screen whose rows each open an outside app: one starts a mail to the support address,
 * and the others open social pages taken from string resources. Every launch goes through open,
 * which only logs when no app can handle it.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

/** Contact: the support mail address and the social pages; each row opens its mail or web link. */
public class ContactFragment extends Fragment {
    private static String TAG = ContactFragment.class.getSimpleName();

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        view.findViewById(R.id.contact_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the choice to mail apps and fills in the
                // recipient.
                open(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.support_email), null)));
            }
        });
        setLink(view, R.id.contact_facebook, R.string.facebook_page);
        setLink(view, R.id.contact_twitter, R.string.twitter_page);
        setLink(view, R.id.contact_instagram, R.string.instagram_page);
        return view;
    }

    /**
     * urlRes is final so the listener can capture it; the string is read at click time, not when
     * the listener is set.
     */
    private void setLink(View root, int viewId, final int urlRes) {
        root.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))));
            }
        });
    }

    private void open(Intent intent) {
        // Without this catch, a device that lacks a mail app or browser would crash on the tap.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtility.i(TAG, "no app for", intent.getData());
        }
    }
}
