// Stand-in for com.github.mukeshsolanki:android-otpview-pinview:2.1.0, written from the app's callers.
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A one-line edit field for a one-time code of 6 characters: input is cut off at 6
 * characters, and it takes digits unless the layout sets android:inputType.
 */
public class OtpView extends AppCompatEditText {

    private static final int ITEM_COUNT = 6;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
    }
}
