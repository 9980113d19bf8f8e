// Stand-in for FBReader's ZLAndroidApplication (org.geometerplus.zlibrary.ui.android.library):
// a plain Application subclass; the reader library itself is not included.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

public class ZLAndroidApplication extends Application {
}
