/*
 * Provides typed access to the fragment_liked_concise_word layout. Its fields are a RecyclerView
 * named conciseWordList, a relative layout for a no-result state and a CoordinatorLayout field
 * called root. Instances come from inflate, which inflates that layout, or from bind, which wraps
 * an existing tree. The overloads without a component argument pass DataBindingUtil's default
 * component to their deprecated partners.
 */
package com.dormeno.semerkandtakvimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.R;

public abstract class FragmentLikedConciseWordBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView conciseWordList;

  @NonNull
  public final RelativeLayout noResultLayout;

  /**
   * Despite the shared name, this CoordinatorLayout field is separate from the _root constructor
   * argument. It is also separate from the ViewGroup root parameter of inflate, which is only the
   * optional parent.
   */
  @NonNull
  public final CoordinatorLayout root;

  /**
   * Stores the three views in the order the concrete binding passes them: list, no-result layout,
   * coordinator layout.
   */
  protected FragmentLikedConciseWordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView conciseWordList, RelativeLayout noResultLayout,
      CoordinatorLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conciseWordList = conciseWordList;
    this.noResultLayout = noResultLayout;
    this.root = root;
  }

  @NonNull
  public static FragmentLikedConciseWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLikedConciseWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Forwards the optional parent and the attach flag unchanged to inflateInternal, along with
    // fragment_liked_concise_word.
    return ViewDataBinding.<FragmentLikedConciseWordBinding>inflateInternal(inflater, R.layout.fragment_liked_concise_word, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLikedConciseWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLikedConciseWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLikedConciseWordBinding>inflateInternal(inflater, R.layout.fragment_liked_concise_word, null, false, component);
  }

  public static FragmentLikedConciseWordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLikedConciseWordBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes the layout id to the base bind method and casts the returned binding to this type.
    return (FragmentLikedConciseWordBinding)bind(component, view, R.layout.fragment_liked_concise_word);
  }
}
