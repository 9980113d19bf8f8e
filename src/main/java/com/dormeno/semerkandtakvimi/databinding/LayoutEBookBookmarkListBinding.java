/*
 * Wraps the bookmark list layout, which this class exposes only as one ListView. The inflate
 * overloads inflate layout_e_book_bookmark_list through ViewDataBinding.inflateInternal, and the
 * bind overloads wrap an existing view. In each case the overload without a component substitutes
 * DataBindingUtil.getDefaultComponent(). The protected constructor receives the ListView from a
 * subclass and stores it in a final field.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

/**
 * Abstract so that view lookup stays in a subclass, while callers use bookmarkList directly.
 */
public abstract class LayoutEBookBookmarkListBinding extends ViewDataBinding {
  @NonNull
  public final ListView bookmarkList;

  protected LayoutEBookBookmarkListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView bookmarkList) {
    super(_bindingComponent, _root, _localFieldCount);
    // Set once and never reassigned, so a rebound list needs a new binding instance.
    this.bookmarkList = bookmarkList;
  }

  @NonNull
  public static LayoutEBookBookmarkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the caller's parent and attach flag unchanged, together with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEBookBookmarkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload reaches this call, which names layout_e_book_bookmark_list.
    return ViewDataBinding.<LayoutEBookBookmarkListBinding>inflateInternal(inflater, R.layout.layout_e_book_bookmark_list, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutEBookBookmarkListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view starts without layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEBookBookmarkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutEBookBookmarkListBinding>inflateInternal(inflater, R.layout.layout_e_book_bookmark_list, null, false, component);
  }

  public static LayoutEBookBookmarkListBinding bind(@NonNull View view) {
    // Works on a view tree that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutEBookBookmarkListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from this layout.
    return (LayoutEBookBookmarkListBinding)bind(component, view, R.layout.layout_e_book_bookmark_list);
  }
}
