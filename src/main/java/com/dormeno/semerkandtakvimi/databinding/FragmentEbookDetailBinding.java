/*
 * Describes the views of the fragment_ebook_detail layout as public final fields. These are text
 * views for title, author and summary, a cover image inside a card, a progress bar, a read button,
 * and relative layouts named downloadProgress and remove. The static inflate and bind methods
 * resolve the layout id and return the concrete binding. The overloads without a component
 * argument delegate to their deprecated siblings using DataBindingUtil's default component.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentEbookDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView author;

  @NonNull
  public final LinearLayout bookDetailLayout;

  @NonNull
  public final TextView bookSummary;

  @NonNull
  public final TextView bookSummaryTitle;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final CardView coverLayout;

  @NonNull
  public final RelativeLayout downloadProgress;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatButton read;

  @NonNull
  public final RelativeLayout remove;

  @NonNull
  public final TextView title;

  /**
   * The eleven view arguments are stored as they arrive. FragmentEbookDetailBindingImpl pulls each
   * view out of its bindings array by index before calling this constructor, so its argument order
   * must match this parameter list.
   */
  protected FragmentEbookDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView author, LinearLayout bookDetailLayout, TextView bookSummary,
      TextView bookSummaryTitle, AppCompatImageView cover, CardView coverLayout,
      RelativeLayout downloadProgress, ProgressBar progress, AppCompatButton read,
      RelativeLayout remove, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.author = author;
    this.bookDetailLayout = bookDetailLayout;
    this.bookSummary = bookSummary;
    this.bookSummaryTitle = bookSummaryTitle;
    this.cover = cover;
    this.coverLayout = coverLayout;
    this.downloadProgress = downloadProgress;
    this.progress = progress;
    this.read = read;
    this.remove = remove;
    this.title = title;
  }

  @NonNull
  public static FragmentEbookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEbookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This is where the layout id enters. inflateInternal inflates fragment_ebook_detail under the
    // optional root and returns the binding built for it.
    return ViewDataBinding.<FragmentEbookDetailBinding>inflateInternal(inflater, R.layout.fragment_ebook_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEbookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEbookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEbookDetailBinding>inflateInternal(inflater, R.layout.fragment_ebook_detail, null, false, component);
  }

  /**
   * Wraps a view tree that already exists, such as one a fragment has inflated, using the default
   * component.
   */
  public static FragmentEbookDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEbookDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with fragment_ebook_detail so the base class can resolve
    // the binding for that layout id.
    return (FragmentEbookDetailBinding)bind(component, view, R.layout.fragment_ebook_detail);
  }
}
