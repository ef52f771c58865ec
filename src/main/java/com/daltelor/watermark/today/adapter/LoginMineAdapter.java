/*
 * Shows a list of drawable resource ids, one image per row, in the login item layout.
 */
package com.daltelor.watermark.today.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltelor.watermark.today.R;

import java.util.List;

public class LoginMineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public LoginMineAdapter(List<Integer> data) {
        super(R.layout.login_item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // Each item is used directly as the image resource id.
        helper.setImageResource(R.id.iv_item, item);
    }
}
