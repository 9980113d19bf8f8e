/*
 * Exposes the three views of the fragment_user_background_image layout (two image views and a
 * floating action button) as typed final fields. The static inflate overloads route through
 * ViewDataBinding.inflateInternal with this layout id. The overloads without a component fill one
 * in from DataBindingUtil.getDefaultComponent(). The bind overloads attach to an existing tree and
 * cast the result. A subclass supplies the located views to the protected constructor, which
 * copies them into the fields once.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dormeno.semerkandtakvimi.R;

/**
 * Abstract so that a subclass can resolve the views from the inflated tree, while callers only
 * need this type.
 */
public abstract class FragmentUserBackgroundImageBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backgroundImage;

  @NonNull
  public final FloatingActionButton chooseFromResources;

  @NonNull
  public final AppCompatImageView noPhoto;

  /**
   * Each view must already be found by the caller, and the base constructor runs first with the
   * binding component and root view.
   */
  protected FragmentUserBackgroundImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView backgroundImage,
      FloatingActionButton chooseFromResources, AppCompatImageView noPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImage = backgroundImage;
    this.chooseFromResources = chooseFromResources;
    this.noPhoto = noPhoto;
  }

  @NonNull
  public static FragmentUserBackgroundImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and keeps the caller's choice of parent and attach mode.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserBackgroundImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so this method can only produce a binding for
    // fragment_user_background_image.
    return ViewDataBinding.<FragmentUserBackgroundImageBinding>inflateInternal(inflater, R.layout.fragment_user_background_image, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserBackgroundImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the caller must add the returned root view to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserBackgroundImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUserBackgroundImageBinding>inflateInternal(inflater, R.layout.fragment_user_background_image, null, false, component);
  }

  public static FragmentUserBackgroundImageBinding bind(@NonNull View view) {
    // Lets a view inflated without this class, for example by a fragment's own inflater, gain
    // typed access to its children.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserBackgroundImageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning a binding created for this same layout id.
    return (FragmentUserBackgroundImageBinding)bind(component, view, R.layout.fragment_user_background_image);
  }
}
