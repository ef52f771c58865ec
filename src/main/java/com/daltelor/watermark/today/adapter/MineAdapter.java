/*
 * Shows a list of drawable resource ids as images, one per row.
 */
package com.daltelor.watermark.today.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltelor.watermark.today.R;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public MineAdapter(List<Integer> data) {
        super(R.layout.item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // The Integer item is itself the drawable id given to the image view.
        helper.setImageResource(R.id.iv_item, item);
    }
}
