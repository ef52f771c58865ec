/*
 * Shows the watermark images from ThisUtils.getWatermark, one drawable id per row.
 */
package com.daltelor.watermark.today.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltelor.watermark.today.R;
import com.daltelor.watermark.today.util.ThisUtils;

public class WatermarkAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public WatermarkAdapter() {
        super(R.layout.item_watermark, ThisUtils.getWatermark());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // The item value is the drawable resource id itself.
        helper.setImageResource(R.id.iv_item, item);
    }
}
