/*
 * Lists map search results, one row per place with its name and address.
 */
package com.daltelor.watermark.today.adapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltelor.watermark.today.R;

public class LocationSearchAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {
    public LocationSearchAdapter() {
        super(R.layout.item_location_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        helper.setText(R.id.tv_item1, item.name);
        helper.setText(R.id.tv_item2, item.address);
        // The divider shows on every row but the last. With five results, row 4 equals 5 - 1, so
        // its divider is hidden.
        helper.setVisible(R.id.v_item, getItemPosition(item) != getItemCount() - 1);
    }
}
