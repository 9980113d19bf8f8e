/*
 * Holds typed references to the six views of the fragment_user_authentication_sms layout and
 * offers static factories that either inflate that layout or wrap a view tree that already exists.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id. The forms
 * without a component first fetch DataBindingUtil.getDefaultComponent() and pass it on. The view
 * fields are final and are set once in the protected constructor, which a subclass such as
 * FragmentUserAuthenticationSmsBindingImpl calls after it has located each view.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mukesh.OtpView;
import com.dormeno.semerkandtakvimi.R;

/**
 * Callers use this abstract type and read views through its public fields, while a concrete
 * subclass finds the views inside the inflated tree.
 */
public abstract class FragmentUserAuthenticationSmsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonMoveOn;

  @NonNull
  public final AppCompatImageView imageViewLogo;

  @NonNull
  public final OtpView otpView;

  /**
   * Named root, but it is the layout's top-level LinearLayout, taken from slot 0 by the Impl, and
   * it is kept apart from the _root view given to the base class.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatTextView textViewDesc;

  @NonNull
  public final AppCompatTextView textViewTime;

  protected FragmentUserAuthenticationSmsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton buttonMoveOn, AppCompatImageView imageViewLogo,
      OtpView otpView, LinearLayout root, AppCompatTextView textViewDesc,
      AppCompatTextView textViewTime) {
    // _localFieldCount is the number of observable fields the base class tracks, and the Impl
    // passes 0 here.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonMoveOn = buttonMoveOn;
    this.imageViewLogo = imageViewLogo;
    this.otpView = otpView;
    this.root = root;
    this.textViewDesc = textViewDesc;
    this.textViewTime = textViewTime;
  }

  @NonNull
  public static FragmentUserAuthenticationSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, a non-null root only lends its layout parameters to the new view,
    // which is how LayoutInflater behaves.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate paths meet here, so changing the layout resource id affects every factory at
    // once.
    return ViewDataBinding.<FragmentUserAuthenticationSmsBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_sms, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAuthenticationSmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent to take layout parameters from, so the root view gets none until it is added
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAuthenticationSmsBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_sms, null, false, component);
  }

  public static FragmentUserAuthenticationSmsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAuthenticationSmsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing view that was inflated from this layout, and the cast assumes the library
    // returns a binding of this layout's class.
    return (FragmentUserAuthenticationSmsBinding)bind(component, view, R.layout.fragment_user_authentication_sms);
  }
}
