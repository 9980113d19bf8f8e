/*
 * Gives typed access to four views of the fragment_delailul_hayrat_page layout: a relative layout,
 * a scroll view and two image views named for a page and a row tracker. Callers get an instance
 * through inflate, which builds a new view tree from the layout id, or through bind, which wraps a
 * view tree that already exists. The overloads without a component argument substitute
 * DataBindingUtil's default component.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentDelailulHayratPageBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imageViewPage;

  @NonNull
  public final AppCompatImageView imageViewRowTracker;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Each view argument is kept in its public final field, so the references stay fixed for the
   * life of the binding.
   */
  protected FragmentDelailulHayratPageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView imageViewPage, AppCompatImageView imageViewRowTracker,
      RelativeLayout rootLayout, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewPage = imageViewPage;
    this.imageViewRowTracker = imageViewRowTracker;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
  }

  @NonNull
  public static FragmentDelailulHayratPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDelailulHayratPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDelailulHayratPageBinding>inflateInternal(inflater, R.layout.fragment_delailul_hayrat_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDelailulHayratPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDelailulHayratPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given here, so the view is inflated with a null root and attachToRoot false.
    // The caller must add the returned root view to a container itself.
    return ViewDataBinding.<FragmentDelailulHayratPageBinding>inflateInternal(inflater, R.layout.fragment_delailul_hayrat_page, null, false, component);
  }

  public static FragmentDelailulHayratPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDelailulHayratPageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind call returns a ViewDataBinding for the fragment_delailul_hayrat_page layout
    // id, and that result is cast to this type here.
    return (FragmentDelailulHayratPageBinding)bind(component, view, R.layout.fragment_delailul_hayrat_page);
  }
}
