/*
 * Lists watermark fields, each with a title, a description and an icon that shows whether the
 * field is on.
 */
package com.daltelor.watermark.today.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltelor.watermark.today.R;
import com.daltelor.watermark.today.entity.WatermarkModel;

import java.util.List;

public class WatermarkEditorAdapter extends BaseQuickAdapter<WatermarkModel, BaseViewHolder> {
    public WatermarkEditorAdapter(List<WatermarkModel> data) {
        super(R.layout.item_watermark_editor, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WatermarkModel item) {
        // The icon is set in both branches, so a recycled row never keeps the image from its
        // previous state.
        if (item.isOpen()) {
            helper.setImageResource(R.id.iv_item, R.mipmap.ic_watermark_open);
        } else {
            helper.setImageResource(R.id.iv_item, R.mipmap.ic_watermark_close);
        }
        helper.setText(R.id.tv_item1, item.getTitle());
        helper.setText(R.id.tv_item2, item.getDes());
    }
}
