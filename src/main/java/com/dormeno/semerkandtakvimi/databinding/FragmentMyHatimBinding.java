/*
 * Holds the views of the fragment_my_hatim layout as public final fields and offers static ways to
 * create or attach such a holder. Every inflate overload ends in inflateInternal with the same
 * layout id; they differ only in parent, attach flag and component. Both bind overloads wrap a
 * view already inflated from that layout. The constructor is protected, so instances come from a
 * subclass reached through these factories.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentMyHatimBinding extends ViewDataBinding {
  @NonNull
  public final ListView hatimList;

  @NonNull
  public final RelativeLayout noResultLayout;

  @NonNull
  public final TextView noResultText;

  @NonNull
  public final ProgressBar progress;

  /**
   * The four view arguments fill the fields in the order they are declared, and _localFieldCount
   * goes straight to ViewDataBinding.
   */
  protected FragmentMyHatimBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView hatimList, RelativeLayout noResultLayout, TextView noResultText,
      ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hatimList = hatimList;
    this.noResultLayout = noResultLayout;
    this.noResultText = noResultText;
    this.progress = progress;
  }

  @NonNull
  public static FragmentMyHatimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Takes the default component from DataBindingUtil, which is null until one is set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyHatimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters for the new view; with attachToRoot true the view
    // is also added to root.
    return ViewDataBinding.<FragmentMyHatimBinding>inflateInternal(inflater, R.layout.fragment_my_hatim, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyHatimBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMyHatimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag mean the view gets no parent layout parameters and is
    // not added anywhere.
    return ViewDataBinding.<FragmentMyHatimBinding>inflateInternal(inflater, R.layout.fragment_my_hatim, null, false, component);
  }

  public static FragmentMyHatimBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyHatimBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general ViewDataBinding returned for this layout id.
    return (FragmentMyHatimBinding)bind(component, view, R.layout.fragment_my_hatim);
  }
}
