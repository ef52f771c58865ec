// Stand-in for WheelPicker's OnDatePickedListener: called with what was picked when OK is pressed.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day);
}
