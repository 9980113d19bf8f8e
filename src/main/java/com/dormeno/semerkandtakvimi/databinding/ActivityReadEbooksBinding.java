/*
 * Exposes the views of the activity_read_ebooks layout as typed final fields, plus static
 * factories that inflate that layout or find the binding on a view that was already inflated. Each
 * factory without a component argument passes DataBindingUtil's default component to its
 * deprecated twin. That twin hands the layout id to ViewDataBinding, so every path ends in
 * inflateInternal or the library's bind lookup. The protected constructor sets the fields once,
 * after the subclass has found the views. includedBookmarks and includedSettings are nested
 * bindings for included layouts rather than plain views.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public abstract class ActivityReadEbooksBinding extends ViewDataBinding {
  @NonNull
  public final ExpandableLayout bookmarksExpandable;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final AppCompatImageView expandableLayoutArrow;

  /**
   * Nested binding of the included bookmark list layout; its views are reached through this
   * object, not directly as fields of this class.
   */
  @NonNull
  public final LayoutEBookBookmarkListBinding includedBookmarks;

  @NonNull
  public final LayoutEBookSettingsBinding includedSettings;

  @NonNull
  public final TextView locationPercent;

  @NonNull
  public final WebView readerWebView;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ExpandableLayout settingsExpandable;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The parameters after _localFieldCount follow the field order, and the subclass must pass views
   * in that same order. Swapping a pair of same-typed views, such as the two ExpandableLayouts or
   * the two RelativeLayouts, would still compile.
   */
  protected ActivityReadEbooksBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExpandableLayout bookmarksExpandable, RelativeLayout bottomBar,
      AppCompatImageView expandableLayoutArrow, LayoutEBookBookmarkListBinding includedBookmarks,
      LayoutEBookSettingsBinding includedSettings, TextView locationPercent, WebView readerWebView,
      RelativeLayout root, ExpandableLayout settingsExpandable, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookmarksExpandable = bookmarksExpandable;
    this.bottomBar = bottomBar;
    this.expandableLayoutArrow = expandableLayoutArrow;
    this.includedBookmarks = includedBookmarks;
    this.includedSettings = includedSettings;
    this.locationPercent = locationPercent;
    this.readerWebView = readerWebView;
    this.root = root;
    this.settingsExpandable = settingsExpandable;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityReadEbooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReadEbooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters and the inflated root is
    // not added to it.
    return ViewDataBinding.<ActivityReadEbooksBinding>inflateInternal(inflater, R.layout.activity_read_ebooks, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReadEbooksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReadEbooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false gives a detached view that gets no layout parameters
    // from a container.
    return ViewDataBinding.<ActivityReadEbooksBinding>inflateInternal(inflater, R.layout.activity_read_ebooks, null, false, component);
  }

  public static ActivityReadEbooksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReadEbooksBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_read_ebooks, because the library looks
    // up the binding by that layout id.
    return (ActivityReadEbooksBinding)bind(component, view, R.layout.activity_read_ebooks);
  }
}
