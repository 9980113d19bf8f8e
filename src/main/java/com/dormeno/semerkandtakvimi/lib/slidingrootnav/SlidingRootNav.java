/*
 * Controls a sliding navigation menu: query and lock its state, and open or close it, optionally
 * animated.
 */
package com.dormeno.semerkandtakvimi.lib.slidingrootnav;

public interface SlidingRootNav {

  boolean isMenuOpened();

  boolean isMenuClosed();

  void setMenuLocked(boolean locked);

  boolean isMenuLocked();

  SlidingRootNavLayout getLayout();

  void closeMenu();

  void closeMenu(boolean animated);

  void openMenu();

  void openMenu(boolean animated);
}
