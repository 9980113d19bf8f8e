/*
 * Gives typed fields for the fragment_hatim layout. Its main list is an ExpandableListView,
 * alongside a progress bar and a no-result layout, text view and reload button.
 * FragmentHatimBindingImpl supplies these views in its constructor. Callers get a binding through
 * inflate, which builds the view tree, or bind, which wraps a tree that already exists; the
 * overloads without a component argument use DataBindingUtil's default component.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentHatimBinding extends ViewDataBinding {
  @NonNull
  public final ExpandableListView hatimList;

  @NonNull
  public final RelativeLayout noResultLayout;

  @NonNull
  public final TextView noResultText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatButton reload;

  /**
   * The parameter order here fixes the order in which the concrete binding must pass its views:
   * list, no-result layout, no-result text, progress bar, reload button.
   */
  protected FragmentHatimBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExpandableListView hatimList, RelativeLayout noResultLayout, TextView noResultText,
      ProgressBar progress, AppCompatButton reload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hatimList = hatimList;
    this.noResultLayout = noResultLayout;
    this.noResultText = noResultText;
    this.progress = progress;
    this.reload = reload;
  }

  @NonNull
  public static FragmentHatimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHatimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends either here or in the two-argument variant, and both name
    // R.layout.fragment_hatim for inflateInternal.
    return ViewDataBinding.<FragmentHatimBinding>inflateInternal(inflater, R.layout.fragment_hatim, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHatimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHatimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHatimBinding>inflateInternal(inflater, R.layout.fragment_hatim, null, false, component);
  }

  /**
   * Use this when the view tree already exists. It passes the default component to the deprecated
   * overload.
   */
  public static FragmentHatimBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHatimBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHatimBinding)bind(component, view, R.layout.fragment_hatim);
  }
}
