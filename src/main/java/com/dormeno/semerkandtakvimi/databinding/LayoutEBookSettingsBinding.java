/*
 * Gives typed access to the eleven named views of the e-book settings layout, which holds theme
 * choices, font size controls and a seek bar. The inflate overloads inflate layout_e_book_settings
 * through ViewDataBinding.inflateInternal, and the bind overloads wrap a tree that is already
 * inflated. Overloads without a component take DataBindingUtil.getDefaultComponent().
 * LayoutEBookSettingsBindingImpl finds the views and passes them to the protected constructor in
 * its fixed parameter order.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;

/**
 * Abstract so that view lookup lives in the Impl, and callers set listeners or values on the
 * public fields.
 */
public abstract class LayoutEBookSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView fontSize;

  @NonNull
  public final TextView fontTitle;

  @NonNull
  public final AppCompatImageView increaseFont;

  /**
   * The seek bar is exposed raw, so its range and listener must be set by the caller.
   */
  @NonNull
  public final AppCompatSeekBar locationSeekBar;

  @NonNull
  public final AppCompatImageView reduceFont;

  @NonNull
  public final RelativeLayout settingsLayout;

  /**
   * The three theme entries are separate RelativeLayouts grouped under themeLayout, so any
   * selection state between them is kept by the caller.
   */
  @NonNull
  public final RelativeLayout themeDark;

  @NonNull
  public final LinearLayout themeLayout;

  @NonNull
  public final RelativeLayout themeLight;

  @NonNull
  public final RelativeLayout themePaper;

  @NonNull
  public final TextView themeTitle;

  protected LayoutEBookSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fontSize, TextView fontTitle, AppCompatImageView increaseFont,
      AppCompatSeekBar locationSeekBar, AppCompatImageView reduceFont,
      RelativeLayout settingsLayout, RelativeLayout themeDark, LinearLayout themeLayout,
      RelativeLayout themeLight, RelativeLayout themePaper, TextView themeTitle) {
    // The parameter order must match the Impl's argument order exactly, because several parameters
    // share a type, so a swap would still compile but bind the wrong view.
    super(_bindingComponent, _root, _localFieldCount);
    this.fontSize = fontSize;
    this.fontTitle = fontTitle;
    this.increaseFont = increaseFont;
    this.locationSeekBar = locationSeekBar;
    this.reduceFont = reduceFont;
    this.settingsLayout = settingsLayout;
    this.themeDark = themeDark;
    this.themeLayout = themeLayout;
    this.themeLight = themeLight;
    this.themePaper = themePaper;
    this.themeTitle = themeTitle;
  }

  @NonNull
  public static LayoutEBookSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and keeps the caller's parent and attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEBookSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate paths end here with the same layout id.
    return ViewDataBinding.<LayoutEBookSettingsBinding>inflateInternal(inflater, R.layout.layout_e_book_settings, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutEBookSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is not attached and has no layout parameters from
    // one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEBookSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutEBookSettingsBinding>inflateInternal(inflater, R.layout.layout_e_book_settings, null, false, component);
  }

  public static LayoutEBookSettingsBinding bind(@NonNull View view) {
    // Wraps an existing settings view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutEBookSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view having been inflated from layout_e_book_settings.
    return (LayoutEBookSettingsBinding)bind(component, view, R.layout.layout_e_book_settings);
  }
}
