/*
 * Shows the text colour swatches from ThisUtils.getTxtColor and ticks the one at the selected
 * position.
 */
package com.daltelor.watermark.today.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltelor.watermark.today.R;
import com.daltelor.watermark.today.util.ThisUtils;

public class TxtColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {

    public TxtColorAdapter() {
        super(R.layout.item_txt_color, ThisUtils.getTxtColor());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setBackgroundColor(R.id.qiv2_item, item);
        // Only the swatch at the stored position shows its tick. The others turn invisible but
        // keep their space in the layout.
        helper.setVisible(R.id.iv_item, getItemPosition(item) == baseCheckPosition);
    }
}
