/*
 * Collects options, then in inject moves the activity's current content view into a new
 * SlidingRootNavLayout placed under android.R.id.content, with the inflated menu behind it. inject
 * must run after setContentView, since it takes child 0 of the content frame.
 */
package com.dormeno.semerkandtakvimi.lib.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormeno.semerkandtakvimi.R;

/** Wraps the activity's content root in a SlidingRootNavLayout with the menu layout behind it. */
public class SlidingRootNavBuilder {

    private final Activity activity;
    /**
     * Must be set before inject, which inflates it.
     */
    private int menuLayoutRes;
    private boolean isMenuOpened;
    private boolean isContentClickableWhenMenuOpened = true;
    private Bundle savedState;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuLayout(int layout) {
        menuLayoutRes = layout;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        isMenuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        isContentClickableWhenMenuOpened = clickable;
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle state) {
        savedState = state;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View oldRoot = contentView.getChildAt(0);
        // The old root is detached first, because a view that still has a parent cannot be added
        // to another.
        contentView.removeAllViews();

        SlidingRootNavLayout newRoot = new SlidingRootNavLayout(activity);
        newRoot.setId(R.id.srn_root_layout);
        newRoot.setContentClickableWhenMenuOpened(isContentClickableWhenMenuOpened);
        // The menu is added before the old root, so it is drawn underneath it.
        newRoot.addView(LayoutInflater.from(activity).inflate(menuLayoutRes, newRoot, false));
        newRoot.addView(oldRoot);
        newRoot.setRootView(oldRoot);
        contentView.addView(newRoot);

        // a restored layout reopens itself from its saved view state
        if (savedState == null && isMenuOpened) {
            // Jumps open without animation, and only on a fresh start.
            newRoot.openMenu(false);
        }
        return newRoot;
    }
}
