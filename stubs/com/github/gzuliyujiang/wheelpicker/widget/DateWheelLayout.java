// Stand-in for WheelPicker's date wheels: year ("year"), month ("month", 1-12) and day ("day")
// within a start/end range; mode 0 is year, month and day (the only mode used).
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

public class DateWheelLayout extends WheelLayout {
    private final NumberPicker year = wheel("year");
    private final NumberPicker month = wheel("month");
    private final NumberPicker day = wheel("day");
    private DateEntity start;
    private DateEntity end;

    public DateWheelLayout(Context context) {
        super(context);
        NumberPicker.OnValueChangeListener update = (p, o, n) -> updateRanges();
        year.setOnValueChangedListener(update);
        month.setOnValueChangedListener(update);
        setRange(null, null, DateEntity.today());
    }

    /** Only mode 0 (year, month and day) is used, and it is what the wheels always show. */
    public void setDateMode(int mode) {
    }

    public void setDateLabel(String yearLabel, String monthLabel, String dayLabel) {
        label(year, yearLabel);
        label(month, monthLabel);
        label(day, dayLabel);
    }

    /** Null bounds mean ten years before and after today. */
    public void setRange(DateEntity start, DateEntity end, DateEntity defaultValue) {
        this.start = start != null ? start : DateEntity.yearOnFuture(-10);
        this.end = end != null ? end : DateEntity.yearOnFuture(10);
        range(year, this.start.getYear(), this.end.getYear());
        if (defaultValue != null) {
            year.setValue(defaultValue.getYear());
            updateRanges();
            month.setValue(defaultValue.getMonth());
            updateRanges();
            day.setValue(defaultValue.getDay());
        }
        updateRanges();
    }

    private void updateRanges() {
        int y = year.getValue();
        range(month, y == start.getYear() ? start.getMonth() : 1, y == end.getYear() ? end.getMonth() : 12);
        int m = month.getValue();
        boolean atStart = y == start.getYear() && m == start.getMonth();
        boolean atEnd = y == end.getYear() && m == end.getMonth();
        range(day, atStart ? start.getDay() : 1, atEnd ? end.getDay() : DateEntity.daysIn(y, m));
    }

    public int getSelectedYear() {
        return year.getValue();
    }

    public int getSelectedMonth() {
        return month.getValue();
    }

    public int getSelectedDay() {
        return day.getValue();
    }
}
