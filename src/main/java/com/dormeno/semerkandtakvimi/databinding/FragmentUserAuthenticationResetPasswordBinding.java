/*
 * Exposes typed references to the widgets of the reset-password layout and static factories that
 * create or attach such a binding. The inflate overloads end in ViewDataBinding.inflateInternal
 * with the layout id, and the bind overloads wrap a view that is already inflated. The
 * one-argument forms fill in DataBindingUtil's default component. A subclass supplies the widgets
 * through the protected constructor, and the final fields never change after that.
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

public abstract class FragmentUserAuthenticationResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonMoveOn;

  @NonNull
  public final TextInputEditText editTextGsmNumber;

  @NonNull
  public final TextInputLayout editTextGsmNumberLayout;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final TextInputEditText editTextPassword2;

  @NonNull
  public final TextInputLayout editTextPasswordLayout;

  @NonNull
  public final TextInputLayout editTextPasswordLayout2;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AutoCompleteTextView spinnerCountryCode;

  /**
   * Each widget argument is stored in the field of the same name, and a subclass must pass them in
   * this parameter order, which is not the order of its own slots. _localFieldCount goes to
   * ViewDataBinding as the number of observed fields.
   */
  protected FragmentUserAuthenticationResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonMoveOn, TextInputEditText editTextGsmNumber, TextInputLayout editTextGsmNumberLayout, TextInputEditText editTextPassword, TextInputEditText editTextPassword2, TextInputLayout editTextPasswordLayout, TextInputLayout editTextPasswordLayout2, LinearLayout root, AutoCompleteTextView spinnerCountryCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonMoveOn = buttonMoveOn;
    this.editTextGsmNumber = editTextGsmNumber;
    this.editTextGsmNumberLayout = editTextGsmNumberLayout;
    this.editTextPassword = editTextPassword;
    this.editTextPassword2 = editTextPassword2;
    this.editTextPasswordLayout = editTextPasswordLayout;
    this.editTextPasswordLayout2 = editTextPasswordLayout2;
    this.root = root;
    this.spinnerCountryCode = spinnerCountryCode;
  }

  @NonNull
  public static FragmentUserAuthenticationResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root, and a non-null root also gives the
    // layout's top view its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAuthenticationResetPasswordBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_reset_password, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAuthenticationResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the top view gets no layout parameters from a container and is not
    // attached anywhere.
    return ViewDataBinding.<FragmentUserAuthenticationResetPasswordBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_reset_password, null, false, component);
  }

  public static FragmentUserAuthenticationResetPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAuthenticationResetPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of the generic bind is cast to this type, so the view must belong to this same
    // layout.
    return (FragmentUserAuthenticationResetPasswordBinding)bind(component, view, R.layout.fragment_user_authentication_reset_password);
  }
}
