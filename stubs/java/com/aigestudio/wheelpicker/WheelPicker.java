// Stand-in for cn.aigestudio.wheelpicker:WheelPicker:1.1.3, written from the app's callers.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker over a list of items, built on the framework NumberPicker.
 * The listener hears of selections the user makes, once the wheel comes to rest;
 * setSelectedItemPosition and setData do not call it.
 */
public class WheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final List<Object> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private int reportedPosition;

    public WheelPicker(Context context) {
        super(context);
        init();
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setData(new ArrayList<>());
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    reportSelection();
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    reportSelection();
                }
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Replaces the items; each is shown by its toString(). The selection moves to the first item. */
    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setValue(0);
        if (data.isEmpty()) {
            setMaxValue(0);
            setDisplayedValues(new String[]{""});
        } else {
            String[] labels = new String[data.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(data.get(i));
            }
            setMaxValue(labels.length - 1);
            setDisplayedValues(labels);
        }
        reportedPosition = 0;
    }

    /** Moves the selection to the given item (clamped to the list); the listener is not called. */
    public void setSelectedItemPosition(int position) {
        setValue(Math.max(getMinValue(), Math.min(position, getMaxValue())));
        reportedPosition = getValue();
    }

    private void reportSelection() {
        int position = getValue();
        if (position == reportedPosition || data.isEmpty()) {
            return;
        }
        reportedPosition = position;
        if (listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }
}
