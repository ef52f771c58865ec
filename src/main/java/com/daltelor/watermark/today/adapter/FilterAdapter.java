/*
 * Shows each filter type as a thumbnail and a name, and marks the chosen one using the position
 * held by the base adapter.
 */
package com.daltelor.watermark.today.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltelor.watermark.today.R;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.List;

public class FilterAdapter extends BaseCheckPositionAdapter<MagicFilterType, BaseViewHolder> {
    public FilterAdapter(List<MagicFilterType> data) {
        super(R.layout.item_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.qiv2_item, FilterTypeHelper.FilterType2Thumb(item));
        helper.setText(R.id.tv_item, FilterTypeHelper.FilterType2Name(item));
        // The check icon is gone on every row except the one at the stored position, so
        // updateCheckPosition redrawing both rows moves it.
        helper.setGone(R.id.iv_item, baseCheckPosition != getItemPosition(item));
    }
}
