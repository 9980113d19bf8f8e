/*
 * Holds the four views of one layout as public final fields: a LinearLayout, two MaterialIconView
 * icons and a TextView. The constructor fills them once from values the subclass supplies. Every
 * inflate overload ends in inflateInternal with the same layout resource. The overloads without a
 * component argument pass DataBindingUtil's default component. Both bind overloads do the same for
 * a view that is already inflated, casting what the superclass bind returns.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

import net.steamcrafted.materialiconlib.MaterialIconView;

public abstract class ListItemUserAlarmTonesBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final MaterialIconView play;

  @NonNull
  public final MaterialIconView remove;

  @NonNull
  public final TextView title;

  /**
   * The local field count goes straight to the superclass; the four views arrive already found in
   * the inflated hierarchy.
   */
  protected ListItemUserAlarmTonesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionLayout, MaterialIconView play, MaterialIconView remove, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLayout = actionLayout;
    this.play = play;
    this.remove = remove;
    this.title = title;
  }

  @NonNull
  public static ListItemUserAlarmTonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemUserAlarmTonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root parent supplies layout params for the inflated view, and attachToRoot decides
    // whether the view is also added to it.
    return ViewDataBinding.<ListItemUserAlarmTonesBinding>inflateInternal(inflater, R.layout.list_item_user_alarm_tones, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemUserAlarmTonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemUserAlarmTonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is inflated without a parent or layout params
    // and left unattached.
    return ViewDataBinding.<ListItemUserAlarmTonesBinding>inflateInternal(inflater, R.layout.list_item_user_alarm_tones, null, false, component);
  }

  public static ListItemUserAlarmTonesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemUserAlarmTonesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from this layout, so that the superclass
    // returns a binding of this type.
    return (ListItemUserAlarmTonesBinding)bind(component, view, R.layout.list_item_user_alarm_tones);
  }
}
