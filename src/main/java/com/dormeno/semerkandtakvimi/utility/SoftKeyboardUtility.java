/*
 * Hides the soft keyboard by closing it against the window of the focused view, or of the decor
 * view when nothing has focus; a null activity does nothing.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

public class SoftKeyboardUtility {

    public static void hideKeyboard(AppCompatActivity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
