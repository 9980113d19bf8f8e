/*
 * Gives typed access to nine views of the fragment_user_account layout, including a toolbar, a
 * phone number text, a log-out text and a change-password row. Static factories inflate or attach
 * the layout. The inflate overloads all reach inflateInternal with R.layout.fragment_user_account,
 * and the bind overloads look up an existing view of that layout. Fields are set once in the
 * protected constructor and cannot change afterwards.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentUserAccountBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout changePassword;

  @NonNull
  public final AppCompatImageView imageViewArrow;

  @NonNull
  public final AppCompatImageView imageViewMenu;

  @NonNull
  public final AppCompatImageView imageViewMyAccount;

  /**
   * A LinearLayout field named root. It is unrelated to the root parameter of the inflate methods,
   * which names the parent ViewGroup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatTextView textViewLogOut;

  @NonNull
  public final AppCompatTextView textViewUserPhoneNumber;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final RelativeLayout toolbar;

  /**
   * The nine view arguments after _localFieldCount run in alphabetical order by name, matching the
   * field declarations, so changePassword comes first and toolbar last.
   */
  protected FragmentUserAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout changePassword, AppCompatImageView imageViewArrow,
      AppCompatImageView imageViewMenu, AppCompatImageView imageViewMyAccount, LinearLayout root,
      AppCompatTextView textViewLogOut, AppCompatTextView textViewUserPhoneNumber,
      AppCompatTextView title, RelativeLayout toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changePassword = changePassword;
    this.imageViewArrow = imageViewArrow;
    this.imageViewMenu = imageViewMenu;
    this.imageViewMyAccount = imageViewMyAccount;
    // Here root is the LinearLayout argument, not a parent view.
    this.root = root;
    this.textViewLogOut = textViewLogOut;
    this.textViewUserPhoneNumber = textViewUserPhoneNumber;
    this.title = title;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component, with the caller's parent and attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAccountBinding>inflateInternal(inflater, R.layout.fragment_user_account, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must add getRoot() to a parent itself.
    return ViewDataBinding.<FragmentUserAccountBinding>inflateInternal(inflater, R.layout.fragment_user_account, null, false, component);
  }

  public static FragmentUserAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the binding found for an existing view of this layout.
    return (FragmentUserAccountBinding)bind(component, view, R.layout.fragment_user_account);
  }
}
