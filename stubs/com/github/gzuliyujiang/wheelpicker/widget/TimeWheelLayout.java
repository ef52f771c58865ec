// Stand-in for WheelPicker's time wheels: hour ("hour"), minute ("minute") and second ("second");
// mode 0 shows hour and minute only.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

public class TimeWheelLayout extends WheelLayout {
    private final NumberPicker hour = wheel("hour");
    private final NumberPicker minute = wheel("minute");
    private final NumberPicker second = wheel("second");

    public TimeWheelLayout(Context context) {
        super(context);
        setRange(null, null, null);
    }

    public void setTimeMode(int mode) {
        second.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTimeLabel(String hourLabel, String minuteLabel, String secondLabel) {
        label(hour, hourLabel);
        label(minute, minuteLabel);
        label(second, secondLabel);
    }

    /** Null bounds mean 00:00:00 and 23:59:59; the default value is shown when given. */
    public void setRange(TimeEntity start, TimeEntity end, TimeEntity defaultValue) {
        // Only the start and end hours bound the wheels here, and minutes and seconds always span
        // 0 to 59. The library also narrows minutes and seconds at the bound hours.
        range(hour, start == null ? 0 : start.getHour(), end == null ? 23 : end.getHour());
        range(minute, 0, 59);
        range(second, 0, 59);
        if (defaultValue != null) setDefaultValue(defaultValue);
    }

    public void setDefaultValue(TimeEntity value) {
        hour.setValue(value.getHour());
        minute.setValue(value.getMinute());
        second.setValue(value.getSecond());
    }

    public int getSelectedHour() {
        return hour.getValue();
    }

    public int getSelectedMinute() {
        return minute.getValue();
    }

    public int getSelectedSecond() {
        return second.getVisibility() == View.GONE ? 0 : second.getValue();
    }
}
