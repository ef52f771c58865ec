/*
 * Base for list adapters that highlight one chosen row, keeping its position and redrawing only
 * the old and new rows when the choice moves.
 */
package com.daltelor.watermark.today.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int baseCheckPosition = 0;

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public boolean updateCheckPosition(int i) {
        // Picking the row that is already chosen changes nothing and returns false, so callers can
        // skip repeated work.
        if (baseCheckPosition == i) return false;
        int past = baseCheckPosition;
        baseCheckPosition = i;
        notifyItemChanged(past);
        notifyItemChanged(baseCheckPosition);
        return true;
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }
}
