// Stand-in for WheelPicker's OptionPicker: one wheel (tag "option") over a list, reporting the
// picked position and item.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;

import java.util.ArrayList;
import java.util.List;

public class OptionPicker extends PickerDialog {
    /**
     * The library's OptionPicker shows its own WheelView inside an OptionWheelLayout; this stub
     * shows a plain Android NumberPicker instead.
     */
    private final NumberPicker wheel;
    private final List<Object> data = new ArrayList<>();
    private OnOptionPickedListener listener;

    public OptionPicker(Activity activity) {
        this(activity, new NumberPicker(activity));
    }

    private OptionPicker(Activity activity, NumberPicker wheel) {
        super(activity, wheel);
        this.wheel = wheel;
        wheel.setTag("option");
        wheel.setWrapSelectorWheel(false);
    }

    public void setData(List<?> list) {
        data.clear();
        data.addAll(list);
        String[] labels = new String[Math.max(1, data.size())];
        labels[0] = "";
        for (int i = 0; i < data.size(); i++) labels[i] = String.valueOf(data.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
    }

    /** Shows the given item (matched by equals or by text) when it is in the list. */
    public void setDefaultValue(Object item) {
        for (int i = 0; i < data.size(); i++) {
            Object o = data.get(i);
            if (o.equals(item) || String.valueOf(o).equals(String.valueOf(item))) {
                wheel.setValue(i);
                return;
            }
        }
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onOk() {
        if (listener != null && !data.isEmpty()) {
            int position = wheel.getValue();
            listener.onOptionPicked(position, data.get(position));
        }
    }
}
