/*
 * Binds one e-book list row, exposing its cover image and card, a download progress container, a
 * read or download label and a title. The inflate overloads inflate list_item_e_books through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a row view that already exists.
 * Overloads without a component use DataBindingUtil.getDefaultComponent(). A subclass passes the
 * located views into the protected constructor, which stores them in final fields.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

/**
 * Abstract so that a subclass resolves the views, while adapters work with this type for each row.
 */
public abstract class ListItemEBooksBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final CardView coverLayout;

  /**
   * A plain container, so showing or hiding progress is done through its visibility by the caller.
   */
  @NonNull
  public final RelativeLayout downloadProgress;

  @NonNull
  public final TextView downloadRead;

  @NonNull
  public final TextView title;

  protected ListItemEBooksBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView cover, CardView coverLayout, RelativeLayout downloadProgress,
      TextView downloadRead, TextView title) {
    // The base class receives the root view and the local field count before the row's views are
    // stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
    this.coverLayout = coverLayout;
    this.downloadProgress = downloadProgress;
    this.downloadRead = downloadRead;
    this.title = title;
  }

  @NonNull
  public static ListItemEBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For list rows the parent is usually given with attachToRoot false, so that the row gets the
    // list's layout parameters without being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemEBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload resolves to this call and its fixed layout id.
    return ViewDataBinding.<ListItemEBooksBinding>inflateInternal(inflater, R.layout.list_item_e_books, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemEBooksBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row has no layout parameters until it is placed in a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemEBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemEBooksBinding>inflateInternal(inflater, R.layout.list_item_e_books, null, false, component);
  }

  public static ListItemEBooksBinding bind(@NonNull View view) {
    // Useful when a recycled row view exists and only its typed fields are needed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemEBooksBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from list_item_e_books.
    return (ListItemEBooksBinding)bind(component, view, R.layout.list_item_e_books);
  }
}
