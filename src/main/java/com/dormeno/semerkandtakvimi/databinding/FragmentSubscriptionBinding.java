/*
 * Exposes seven views of the fragment_subscription layout as public final fields, among them a
 * progress bar, a price text and a button. It also provides static factories that create or attach
 * the holder. The four inflate overloads collapse onto inflateInternal with
 * R.layout.fragment_subscription, and the shorter forms fill in the default component first. bind
 * works on a view that already carries this layout rather than inflating a new one.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentSubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout featuresLayout;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final RelativeLayout logoLayout;

  @NonNull
  public final TextView price;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatButton subscript;

  @NonNull
  public final TextView title;

  /**
   * Arguments arrive in field order, featuresLayout first and title last. Swapping two of the same
   * type, such as price and title, would still compile and store the wrong view in each field.
   */
  protected FragmentSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout featuresLayout, AppCompatImageView logo, RelativeLayout logoLayout,
      TextView price, ProgressBar progress, AppCompatButton subscript, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.featuresLayout = featuresLayout;
    this.logo = logo;
    this.logoLayout = logoLayout;
    this.price = price;
    this.progress = progress;
    this.subscript = subscript;
    this.title = title;
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, keeping the parent and attach flag the caller passed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters; with attachToRoot true the new view is also
    // added to it.
    return ViewDataBinding.<FragmentSubscriptionBinding>inflateInternal(inflater, R.layout.fragment_subscription, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach: the view comes back detached with no parent layout parameters.
    return ViewDataBinding.<FragmentSubscriptionBinding>inflateInternal(inflater, R.layout.fragment_subscription, null, false, component);
  }

  public static FragmentSubscriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view of this layout and narrows the result to this type.
    return (FragmentSubscriptionBinding)bind(component, view, R.layout.fragment_subscription);
  }
}
