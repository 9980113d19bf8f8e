/*
 * Binds one row of the liked concise-word list, exposing its title, an action container and two
 * MaterialIconView icons used for the like and share actions. The inflate overloads call
 * ViewDataBinding.inflateInternal with list_item_liked_concise_word, and the bind overloads wrap
 * an existing view. Each overload without a component passes DataBindingUtil.getDefaultComponent()
 * on. The protected constructor copies the views it receives from a subclass into final fields.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Abstract so that a subclass can locate the row's views, while adapters hold this type.
 */
public abstract class ListItemLikedConciseWordBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionLayout;

  /**
   * The icon views are exposed directly, so their icons and click handlers are set by the caller.
   */
  @NonNull
  public final MaterialIconView like;

  @NonNull
  public final MaterialIconView share;

  @NonNull
  public final TextView title;

  protected ListItemLikedConciseWordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actionLayout, MaterialIconView like,
      MaterialIconView share, TextView title) {
    // Runs the base setup with the root view before the four view references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLayout = actionLayout;
    this.like = like;
    this.share = share;
    this.title = title;
  }

  @NonNull
  public static ListItemLikedConciseWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag and adds the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemLikedConciseWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here, so the layout id appears only in these calls and in bind.
    return ViewDataBinding.<ListItemLikedConciseWordBinding>inflateInternal(inflater, R.layout.list_item_liked_concise_word, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemLikedConciseWordBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row with no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemLikedConciseWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemLikedConciseWordBinding>inflateInternal(inflater, R.layout.list_item_liked_concise_word, null, false, component);
  }

  public static ListItemLikedConciseWordBinding bind(@NonNull View view) {
    // Wraps a row view that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemLikedConciseWordBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view belongs to list_item_liked_concise_word.
    return (ListItemLikedConciseWordBinding)bind(component, view, R.layout.list_item_liked_concise_word);
  }
}
