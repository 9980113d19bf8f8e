/*
 * Gives typed access to the fragment_user_authentication layout: a back image, a progress bar, a
 * container LinearLayout and a RelativeLayout field named root. It also holds six included
 * layouts, each as its own binding object rather than as a view. The static inflate and bind
 * overloads all reach inflateInternal or bind with that layout id, adding DataBindingUtil's
 * default component when the caller gives none. The protected constructor is the only place these
 * fields are assigned, so a subclass supplies every included binding at construction time.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentUserAuthenticationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imageViewBack;

  /**
   * Included layouts are exposed as bindings of their own types. Their views are reached through
   * these objects, such as the fields of includeSms, not through this class.
   */
  @NonNull
  public final FragmentUserAuthenticationChangePasswordBinding includeChangePassword;

  @NonNull
  public final FragmentUserAuthenticationErrorBinding includeError;

  @NonNull
  public final FragmentUserAuthenticationResetPasswordBinding includeResetPassword;

  @NonNull
  public final FragmentUserAuthenticationSingInBinding includeSingIn;

  @NonNull
  public final FragmentUserAuthenticationSingUpBinding includeSingUp;

  @NonNull
  public final FragmentUserAuthenticationSmsBinding includeSms;

  /**
   * includedLayouts is a LinearLayout view, not a binding, even though it sits next to the include
   * fields.
   */
  @NonNull
  public final LinearLayout includedLayouts;

  @NonNull
  public final ProgressBar loading;

  /**
   * root is a RelativeLayout field, separate from the root parent parameter of inflate.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Ten arguments follow _localFieldCount in field order: the back image, the six include
   * bindings, then includedLayouts, loading and root.
   */
  protected FragmentUserAuthenticationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView imageViewBack,
      FragmentUserAuthenticationChangePasswordBinding includeChangePassword,
      FragmentUserAuthenticationErrorBinding includeError,
      FragmentUserAuthenticationResetPasswordBinding includeResetPassword,
      FragmentUserAuthenticationSingInBinding includeSingIn,
      FragmentUserAuthenticationSingUpBinding includeSingUp,
      FragmentUserAuthenticationSmsBinding includeSms, LinearLayout includedLayouts,
      ProgressBar loading, RelativeLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewBack = imageViewBack;
    this.includeChangePassword = includeChangePassword;
    this.includeError = includeError;
    this.includeResetPassword = includeResetPassword;
    this.includeSingIn = includeSingIn;
    this.includeSingUp = includeSingUp;
    this.includeSms = includeSms;
    this.includedLayouts = includedLayouts;
    this.loading = loading;
    this.root = root;
  }

  @NonNull
  public static FragmentUserAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, keeping the given parent and attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root provides layout parameters; attachToRoot true also adds the view to it.
    return ViewDataBinding.<FragmentUserAuthenticationBinding>inflateInternal(inflater, R.layout.fragment_user_authentication, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation, so the caller is responsible for placing getRoot() in a parent.
    return ViewDataBinding.<FragmentUserAuthenticationBinding>inflateInternal(inflater, R.layout.fragment_user_authentication, null, false, component);
  }

  public static FragmentUserAuthenticationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAuthenticationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding of an already inflated view of this layout and narrows it to this type.
    return (FragmentUserAuthenticationBinding)bind(component, view, R.layout.fragment_user_authentication);
  }
}
