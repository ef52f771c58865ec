// Stand-in for WheelPicker's wheel rows: a horizontal row of NumberPickers, each tagged with its
// field name so that it can be found, showing its label after the number.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public abstract class WheelLayout extends LinearLayout {
    protected WheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    protected NumberPicker wheel(String tag) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setTag(tag);
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    protected static void label(NumberPicker picker, String label) {
        String suffix = label == null ? "" : label;
        picker.setFormatter(v -> (v < 10 ? "0" + v : String.valueOf(v)) + suffix);
    }

    protected static void range(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }
}
