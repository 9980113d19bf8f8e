/*
 * Base binding for the change-password layout. It holds nine views as final fields: a country code
 * field, a GSM number, the current and new passwords with their TextInputLayouts, a move-on button
 * and a root LinearLayout. The static inflate and bind methods all end in
 * ViewDataBinding.inflateInternal or bind with this layout's resource id and return the result
 * cast to this type.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentUserAuthenticationChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonMoveOn;

  @NonNull
  public final TextInputEditText editTextGsmNumber;

  @NonNull
  public final TextInputLayout editTextGsmNumberLayout;

  @NonNull
  public final TextInputEditText editTextNewPassword;

  @NonNull
  public final TextInputLayout editTextNewPasswordLayout;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final TextInputLayout editTextPasswordLayout;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AutoCompleteTextView spinnerCountryCode;

  /**
   * _localFieldCount is the number of observed fields the subclass declares; the views arrive
   * already resolved from the layout.
   */
  protected FragmentUserAuthenticationChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonMoveOn, TextInputEditText editTextGsmNumber, TextInputLayout editTextGsmNumberLayout, TextInputEditText editTextNewPassword, TextInputLayout editTextNewPasswordLayout, TextInputEditText editTextPassword, TextInputLayout editTextPasswordLayout, LinearLayout root, AutoCompleteTextView spinnerCountryCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonMoveOn = buttonMoveOn;
    this.editTextGsmNumber = editTextGsmNumber;
    this.editTextGsmNumberLayout = editTextGsmNumberLayout;
    this.editTextNewPassword = editTextNewPassword;
    this.editTextNewPasswordLayout = editTextNewPasswordLayout;
    this.editTextPassword = editTextPassword;
    this.editTextPasswordLayout = editTextPasswordLayout;
    this.root = root;
    this.spinnerCountryCode = spinnerCountryCode;
  }

  /**
   * With attachToRoot true, the inflated views are added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static FragmentUserAuthenticationChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the app's default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAuthenticationChangePasswordBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_change_password, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so no layout parameters come from a parent.
   */
  @NonNull
  public static FragmentUserAuthenticationChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAuthenticationChangePasswordBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_change_password, null, false, component);
  }

  /**
   * The view is expected to be the root of fragment_user_authentication_change_password; it is
   * bound with the default component.
   */
  public static FragmentUserAuthenticationChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAuthenticationChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because bind picks the binding class from the layout id.
    return (FragmentUserAuthenticationChangePasswordBinding)bind(component, view, R.layout.fragment_user_authentication_change_password);
  }
}
