// Stand-in for WheelPicker's OnTimePickedListener: called with what was picked when OK is pressed.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimePickedListener {
    void onTimePicked(int hour, int minute, int second);
}
