/*
 * Holds a typed reference to the single ListView of the fragment_delailul_hayrat_chapters layout
 * and offers static ways to get that binding. The inflate overloads that take no component
 * argument fetch DataBindingUtil's default component and forward it to the deprecated overloads.
 * Those deprecated overloads call inflateInternal with the layout id. The bind methods follow the
 * same pattern for a view tree that already exists.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentDelailulHayratChaptersBinding extends ViewDataBinding {
  @NonNull
  public final ListView chapterList;

  /**
   * Stores the list view found in the inflated tree. The base constructor receives the component,
   * the root view and the number of observed local fields.
   */
  protected FragmentDelailulHayratChaptersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView chapterList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chapterList = chapterList;
  }

  @NonNull
  public static FragmentDelailulHayratChaptersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDelailulHayratChaptersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root and attachToRoot go straight to inflateInternal. A non-null root supplies layout
    // parameters, and the new view is added to it only when attachToRoot is true.
    return ViewDataBinding.<FragmentDelailulHayratChaptersBinding>inflateInternal(inflater, R.layout.fragment_delailul_hayrat_chapters, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDelailulHayratChaptersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDelailulHayratChaptersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDelailulHayratChaptersBinding>inflateInternal(inflater, R.layout.fragment_delailul_hayrat_chapters, null, false, component);
  }

  public static FragmentDelailulHayratChaptersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDelailulHayratChaptersBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentDelailulHayratChaptersBinding)bind(component, view, R.layout.fragment_delailul_hayrat_chapters);
  }
}
