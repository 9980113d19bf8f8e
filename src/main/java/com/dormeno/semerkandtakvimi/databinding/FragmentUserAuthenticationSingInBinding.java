/*
 * Holds typed references to the eleven widgets of the fragment_user_authentication_sing_in layout
 * and offers static factories to create or attach a binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and every bind overload ends in
 * ViewDataBinding's bind with the same id, so both yield bindings for this one layout. A subclass
 * supplies the widgets through the protected constructor, and the fields are final and annotated
 * as never null.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentUserAuthenticationSingInBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonLogin;

  @NonNull
  public final TextInputEditText editTextGsmNumber;

  @NonNull
  public final TextInputLayout editTextGsmNumberLayout;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final TextInputLayout editTextPasswordLayout;

  @NonNull
  public final LinearLayout register;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AutoCompleteTextView spinnerCountryCode;

  @NonNull
  public final AppCompatTextView textViewForgetPassword;

  @NonNull
  public final AppCompatTextView textViewRegister;

  @NonNull
  public final AppCompatTextView textViewRegister2;

  /**
   * Arguments are copied into the fields of the same name. _localFieldCount goes unchanged to
   * ViewDataBinding as the count of observed fields.
   */
  protected FragmentUserAuthenticationSingInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonLogin, TextInputEditText editTextGsmNumber, TextInputLayout editTextGsmNumberLayout, TextInputEditText editTextPassword, TextInputLayout editTextPasswordLayout, LinearLayout register, LinearLayout root, AutoCompleteTextView spinnerCountryCode, AppCompatTextView textViewForgetPassword, AppCompatTextView textViewRegister, AppCompatTextView textViewRegister2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLogin = buttonLogin;
    this.editTextGsmNumber = editTextGsmNumber;
    this.editTextGsmNumberLayout = editTextGsmNumberLayout;
    this.editTextPassword = editTextPassword;
    this.editTextPasswordLayout = editTextPasswordLayout;
    this.register = register;
    this.root = root;
    this.spinnerCountryCode = spinnerCountryCode;
    this.textViewForgetPassword = textViewForgetPassword;
    this.textViewRegister = textViewRegister;
    this.textViewRegister2 = textViewRegister2;
  }

  @NonNull
  public static FragmentUserAuthenticationSingInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component. The four-argument form it calls is marked
    // deprecated, but this one is not.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationSingInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root, and a non-null root also
    // supplies layout parameters for its top view.
    return ViewDataBinding.<FragmentUserAuthenticationSingInBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_sing_in, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAuthenticationSingInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationSingInBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attachment, so the top view keeps no container layout
    // parameters.
    return ViewDataBinding.<FragmentUserAuthenticationSingInBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_sing_in, null, false, component);
  }

  public static FragmentUserAuthenticationSingInBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAuthenticationSingInBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic bind result is cast to this type, so the view must come from this same layout.
    return (FragmentUserAuthenticationSingInBinding)bind(component, view, R.layout.fragment_user_authentication_sing_in);
  }
}
