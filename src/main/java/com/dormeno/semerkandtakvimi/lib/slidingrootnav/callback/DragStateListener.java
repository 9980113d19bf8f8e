/*
 * Notified when a menu drag begins, and when it ends with the resulting open state.
 */
package com.dormeno.semerkandtakvimi.lib.slidingrootnav.callback;

public interface DragStateListener {

  void onDragStart();

  void onDragEnd(boolean isMenuOpened);
}
