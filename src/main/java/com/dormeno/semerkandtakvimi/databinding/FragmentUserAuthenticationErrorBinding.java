/*
 * Base binding for the authentication error layout: a try-again button, an error text, a WebView
 * for a device count, the error LinearLayout and a root LinearLayout. The inflate overloads pass
 * fragment_user_authentication_error to ViewDataBinding.inflateInternal, and the bind overloads
 * look up the binding by the same id, so each returns a binding of this type.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentUserAuthenticationErrorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonTryAgain;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatTextView textViewError;

  @NonNull
  public final WebView webViewDeviceCount;

  /**
   * Stores the views in the order the subclass resolved them; _localFieldCount is the number of
   * observed fields.
   */
  protected FragmentUserAuthenticationErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonTryAgain, LinearLayout layoutError, LinearLayout root, AppCompatTextView textViewError, WebView webViewDeviceCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonTryAgain = buttonTryAgain;
    this.layoutError = layoutError;
    this.root = root;
    this.textViewError = textViewError;
    this.webViewDeviceCount = webViewDeviceCount;
  }

  /**
   * With attachToRoot true, the views are added to root; with false, root is used only for layout
   * parameters.
   */
  @NonNull
  public static FragmentUserAuthenticationErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAuthenticationErrorBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_error, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAuthenticationErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated; the overloads without a component use DataBindingUtil.getDefaultComponent()
   * instead.
   */
  @NonNull
  @Deprecated
  public static FragmentUserAuthenticationErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAuthenticationErrorBinding>inflateInternal(inflater, R.layout.fragment_user_authentication_error, null, false, component);
  }

  /**
   * Binds an existing view tree that was inflated from fragment_user_authentication_error.
   */
  public static FragmentUserAuthenticationErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAuthenticationErrorBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentUserAuthenticationErrorBinding)bind(component, view, R.layout.fragment_user_authentication_error);
  }
}
