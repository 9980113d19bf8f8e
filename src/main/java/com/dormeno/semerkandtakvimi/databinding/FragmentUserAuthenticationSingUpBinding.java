/*
 * Provides typed references to the nine widgets of the fragment_user_authentication_sing_up
 * layout, including two password fields with their layouts, plus static methods to inflate that
 * layout or bind an existing view of it. Inflation goes through ViewDataBinding.inflateInternal
 * and binding through ViewDataBinding's bind, both keyed by the same layout id. The overloads that
 * are not deprecated fill in DataBindingUtil's default component and delegate to the deprecated
 * ones, which do the work.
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

public abstract class FragmentUserAuthenticationSingUpBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonRegister;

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
   * Stores each widget in the field of the same name. A subclass must pass them in exactly this
   * order: the two password fields and their two layouts share types, so a swap would still
   * compile.
   */
  protected FragmentUserAuthenticationSingUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonRegister, TextInputEditText editTextGsmNumber, TextInputLayout editTextGsmNumberLayout, TextInputEditText editTextPassword, TextInputEditText editTextPassword2, TextInputLayout editTextPasswordLayout, TextInputLayout editTextPasswordLayout2, LinearLayout root, AutoCompleteTextView spinnerCountryCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRegister = buttonRegister;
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
  public static FragmentUserAuthenticationSingUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A non-null root gives the inflated top view its layout parameters, and attachToRoot true
    // also adds it to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationSingUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAuthenticationSingUpBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_sing_up, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAuthenticationSingUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationSingUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent, the inflated top view gets no container layout parameters and stays
    // detached.
    return ViewDataBinding.<FragmentUserAuthenticationSingUpBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_sing_up, null, false, component);
  }

  public static FragmentUserAuthenticationSingUpBinding bind(@NonNull View view) {
    // Wraps a view that already holds this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAuthenticationSingUpBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the returned binding to be of this layout's type.
    return (FragmentUserAuthenticationSingUpBinding)bind(component, view, R.layout.fragment_user_authentication_sing_up);
  }
}
