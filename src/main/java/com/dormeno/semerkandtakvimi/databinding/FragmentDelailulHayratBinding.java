/*
 * Provides typed final fields for the nine views of the fragment_delailul_hayrat layout, including
 * a toolbar, LinearLayout and RelativeLayout containers and a CalendarViewPager. Static factories
 * inflate the layout or recover the binding from a view. The short factories fill in
 * DataBindingUtil's default component and forward to deprecated overloads, which pass the layout
 * id to ViewDataBinding. A subclass supplies the views through the protected constructor after
 * finding them.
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
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.view.CalendarViewPager;

import net.steamcrafted.materialiconlib.MaterialIconView;

public abstract class FragmentDelailulHayratBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnBookmark;

  @NonNull
  public final LinearLayout btnDrawerMenu;

  /**
   * Unlike the three other btn fields, which are LinearLayouts, this one is a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout btnPlay;

  @NonNull
  public final LinearLayout btnSettings;

  /**
   * Typed as MaterialIconView from the materialiconlib library rather than as a plain image view.
   */
  @NonNull
  public final MaterialIconView iconBookmark;

  @NonNull
  public final AppCompatImageView playIcon;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as the app's own CalendarViewPager class.
   */
  @NonNull
  public final CalendarViewPager viewPager;

  /**
   * The parameter order must match what the subclass passes. Three of the parameters are
   * LinearLayouts, so swapping them would still compile.
   */
  protected FragmentDelailulHayratBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout btnBookmark, LinearLayout btnDrawerMenu,
      RelativeLayout btnPlay, LinearLayout btnSettings, MaterialIconView iconBookmark,
      AppCompatImageView playIcon, TextView title, Toolbar toolbar, CalendarViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBookmark = btnBookmark;
    this.btnDrawerMenu = btnDrawerMenu;
    this.btnPlay = btnPlay;
    this.btnSettings = btnSettings;
    this.iconBookmark = iconBookmark;
    this.playIcon = playIcon;
    this.title = title;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentDelailulHayratBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDelailulHayratBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters for the root.
    return ViewDataBinding.<FragmentDelailulHayratBinding>inflateInternal(inflater, R.layout.fragment_delailul_hayrat, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDelailulHayratBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDelailulHayratBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is inflated detached.
    return ViewDataBinding.<FragmentDelailulHayratBinding>inflateInternal(inflater, R.layout.fragment_delailul_hayrat, null, false, component);
  }

  public static FragmentDelailulHayratBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDelailulHayratBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_delailul_hayrat.
    return (FragmentDelailulHayratBinding)bind(component, view, R.layout.fragment_delailul_hayrat);
  }
}
