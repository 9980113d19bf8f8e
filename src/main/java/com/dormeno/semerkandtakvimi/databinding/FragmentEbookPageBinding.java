/*
 * Exposes the single WebView of the fragment_ebook_page layout through a typed final field.
 * Instances come from the static inflate methods, which inflate that layout, or from bind, which
 * wraps an existing view tree. The overloads without a component argument forward
 * DataBindingUtil's default component to their deprecated counterparts.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentEbookPageBinding extends ViewDataBinding {
  @NonNull
  public final WebView ebookPageWebView;

  /**
   * Keeps the web view passed in by the concrete binding. The field is final, so it is never
   * reassigned after construction.
   */
  protected FragmentEbookPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView ebookPageWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ebookPageWebView = ebookPageWebView;
  }

  @NonNull
  public static FragmentEbookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEbookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a parent with attachToRoot false lets the parent's layout parameters apply to the
    // new view without adding the view to that parent.
    return ViewDataBinding.<FragmentEbookPageBinding>inflateInternal(inflater, R.layout.fragment_ebook_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEbookPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEbookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEbookPageBinding>inflateInternal(inflater, R.layout.fragment_ebook_page, null, false, component);
  }

  public static FragmentEbookPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEbookPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentEbookPageBinding)bind(component, view, R.layout.fragment_ebook_page);
  }
}
