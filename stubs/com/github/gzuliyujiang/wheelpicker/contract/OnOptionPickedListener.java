// Stand-in for WheelPicker's OnOptionPickedListener: called with what was picked when OK is pressed.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionPickedListener {
    void onOptionPicked(int position, Object item);
}
