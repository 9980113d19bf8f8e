package com.dormeno.semerkandtakvimi.lib.slidingrootnav.callback;

/**
 * Receives progress updates while the menu is dragged.
 */
public interface DragListener {

  /**
   * Callback for menu dragging
   *
   * @param progress dragging progres from 0 to 1
   */
  void onDrag(float progress);
}
