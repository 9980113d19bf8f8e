/*
 * Renders one page of e-book text as HTML in a WebView. The text is passed through newInstance
 * into the fragment arguments under PAGE_TEXT and loaded in onCreateView with a default font size
 * of 22.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.databinding.FragmentEbookPageBinding;

public class EbookPageFragment extends Fragment {

    private static final String PAGE_TEXT = "PAGE_TEXT";

    private FragmentEbookPageBinding binding;

    public static EbookPageFragment newInstance(CharSequence pageText) {

        EbookPageFragment fragment = new EbookPageFragment();

        Bundle args = new Bundle();
        args.putCharSequence(PAGE_TEXT, pageText);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // String.valueOf turns a missing argument into the text "null" rather than throwing.
        String pageText = String.valueOf(getArguments().getCharSequence(PAGE_TEXT));

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ebook_page,container, false);

        binding.ebookPageWebView.getSettings().setDefaultFontSize(22);
        // No base URL is given, so relative links inside the page have nothing to resolve against.
        binding.ebookPageWebView.loadDataWithBaseURL(null, pageText, "text/html", "UTF-8", null);

        return binding.getRoot();
    }
}
