/*
 * Types the five views of the fragment_ebooks layout: a RecyclerView for the ebook list, a
 * progress bar, and a relative layout, text view and reload button named for a no-result state.
 * The static inflate methods create the view tree from the layout id, and bind wraps an existing
 * one. The overloads without a component argument pass DataBindingUtil's default component.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentEbooksBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView ebookList;

  @NonNull
  public final RelativeLayout noResultLayout;

  @NonNull
  public final TextView noResultText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatButton reload;

  /**
   * Stores each view reference once. The fields are final and marked NonNull, so callers read them
   * without null checks as long as the concrete binding passes real views.
   */
  protected FragmentEbooksBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView ebookList, RelativeLayout noResultLayout, TextView noResultText,
      ProgressBar progress, AppCompatButton reload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ebookList = ebookList;
    this.noResultLayout = noResultLayout;
    this.noResultText = noResultText;
    this.progress = progress;
    this.reload = reload;
  }

  @NonNull
  public static FragmentEbooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEbooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEbooksBinding>inflateInternal(inflater, R.layout.fragment_ebooks, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEbooksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEbooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view stays detached until the caller adds it
    // somewhere.
    return ViewDataBinding.<FragmentEbooksBinding>inflateInternal(inflater, R.layout.fragment_ebooks, null, false, component);
  }

  public static FragmentEbooksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEbooksBinding bind(@NonNull View view, @Nullable Object component) {
    // Hands fragment_ebooks to the base bind method and casts the result to this type.
    return (FragmentEbooksBinding)bind(component, view, R.layout.fragment_ebooks);
  }
}
