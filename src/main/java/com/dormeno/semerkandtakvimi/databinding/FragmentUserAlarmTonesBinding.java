/*
 * Wraps the fragment_user_alarm_tones layout, exposing a floating action button, a RelativeLayout
 * and a RecyclerView as final fields. Static factories inflate or attach it. All inflate forms end
 * in inflateInternal with that layout id. The shorter ones add the default component from
 * DataBindingUtil, and the single-argument form also passes a null parent with no attaching.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentUserAlarmTonesBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton chooseFromResources;

  @NonNull
  public final RelativeLayout noResultLayout;

  @NonNull
  public final RecyclerView userTonesList;

  /**
   * The three views follow _localFieldCount and are stored unchanged in the matching fields.
   */
  protected FragmentUserAlarmTonesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton chooseFromResources,
      RelativeLayout noResultLayout, RecyclerView userTonesList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseFromResources = chooseFromResources;
    this.noResultLayout = noResultLayout;
    this.userTonesList = userTonesList;
  }

  @NonNull
  public static FragmentUserAlarmTonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAlarmTonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root gives the new view its layout parameters; attachToRoot true also adds it to
    // root.
    return ViewDataBinding.<FragmentUserAlarmTonesBinding>inflateInternal(inflater, R.layout.fragment_user_alarm_tones, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAlarmTonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAlarmTonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view returns detached, so the caller must add getRoot() to a parent itself.
    return ViewDataBinding.<FragmentUserAlarmTonesBinding>inflateInternal(inflater, R.layout.fragment_user_alarm_tones, null, false, component);
  }

  public static FragmentUserAlarmTonesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAlarmTonesBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view already inflated from this layout and narrows the result by cast.
    return (FragmentUserAlarmTonesBinding)bind(component, view, R.layout.fragment_user_alarm_tones);
  }
}
