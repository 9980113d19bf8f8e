/*
 * Binds one row of a Quran reader list: a title container holding the name, a view named radio,
 * and a download area with an icon and a file size label. The inflate overloads inflate
 * list_item_quran_reader through ViewDataBinding.inflateInternal, and the bind overloads wrap an
 * already inflated row. Overloads without a component use DataBindingUtil.getDefaultComponent(). A
 * subclass passes the found views to the protected constructor, which stores each one in a final
 * field.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

/**
 * Abstract so that a subclass handles view lookup, while callers access views through the public
 * fields.
 */
public abstract class ListItemQuranReaderBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView download;

  @NonNull
  public final LinearLayout downloadLayout;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final TextView name;

  /**
   * Typed only as View, so any calls specific to its real widget class need a cast by the caller.
   */
  @NonNull
  public final View radio;

  /**
   * Named title, but it is a LinearLayout container and not a text view, and the text itself is in
   * name.
   */
  @NonNull
  public final LinearLayout title;

  protected ListItemQuranReaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView download, LinearLayout downloadLayout, TextView fileSize, TextView name,
      View radio, LinearLayout title) {
    // The root view and field count go to the base class first, and then the six view references
    // are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.download = download;
    this.downloadLayout = downloadLayout;
    this.fileSize = fileSize;
    this.name = name;
    this.radio = radio;
    this.title = title;
  }

  @NonNull
  public static ListItemQuranReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards the caller's parent and attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemQuranReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This call and the one below are where the row layout id is fixed for inflation.
    return ViewDataBinding.<ListItemQuranReaderBinding>inflateInternal(inflater, R.layout.list_item_quran_reader, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemQuranReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a row without a parent, so it has no layout parameters yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemQuranReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemQuranReaderBinding>inflateInternal(inflater, R.layout.list_item_quran_reader, null, false, component);
  }

  public static ListItemQuranReaderBinding bind(@NonNull View view) {
    // Gives typed access to the children of an existing row view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemQuranReaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from list_item_quran_reader.
    return (ListItemQuranReaderBinding)bind(component, view, R.layout.list_item_quran_reader);
  }
}
