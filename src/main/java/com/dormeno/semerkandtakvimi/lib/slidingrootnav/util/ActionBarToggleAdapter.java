/*
 * Presents a SlidingRootNavLayout through DrawerLayout's drawer methods, so code written for a
 * DrawerLayout opens, closes and queries the sliding menu instead. Every gravity argument is
 * ignored, because there is one menu.
 */
package com.dormeno.semerkandtakvimi.lib.slidingrootnav.util;

import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dormeno.semerkandtakvimi.lib.slidingrootnav.SlidingRootNavLayout;

/** Lets an ActionBarDrawerToggle drive a SlidingRootNavLayout as if it were a DrawerLayout. */
public class ActionBarToggleAdapter extends DrawerLayout {

    private SlidingRootNavLayout adaptee;

    public ActionBarToggleAdapter(Context context) {
        super(context);
    }

    /**
     * Must be called before any drawer method runs, because adaptee is null until then.
     */
    public void setAdaptee(SlidingRootNavLayout adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void openDrawer(int gravity) {
        adaptee.openMenu();
    }

    @Override
    public void closeDrawer(int gravity) {
        adaptee.closeMenu();
    }

    @Override
    public boolean isDrawerOpen(int drawerGravity) {
        return adaptee.isMenuOpened();
    }

    @Override
    public boolean isDrawerVisible(int drawerGravity) {
        // Visible counts every state except fully closed.
        return !adaptee.isMenuClosed();
    }

    @Override
    public int getDrawerLockMode(int edgeGravity) {
        if (!adaptee.isMenuLocked()) return LOCK_MODE_UNLOCKED;
        // A locked menu reports LOCKED_CLOSED when it is closed and LOCKED_OPEN otherwise.
        return adaptee.isMenuClosed() ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_LOCKED_OPEN;
    }
}
