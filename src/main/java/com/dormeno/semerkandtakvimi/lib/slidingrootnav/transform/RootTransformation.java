/*
 * Applies a visual change to a view for a given drag progress value.
 */
package com.dormeno.semerkandtakvimi.lib.slidingrootnav.transform;

import android.view.View;

public interface RootTransformation {
  void transform(float progress, View view);
}
