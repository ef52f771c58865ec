/*
 * Lists font asset paths as rows of sample text. The first row stands for the system font, and the
 * chosen row is drawn on a highlighted background. Fonts for the other rows are read on a
 * background thread and applied on the main thread.
 */
package com.daltelor.watermark.today.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltelor.watermark.today.R;

import java.util.List;

public class TypefaceAdapter extends BaseCheckPositionAdapter<String, BaseViewHolder> {

    public TypefaceAdapter(List<String> data) {
        super(R.layout.item_typeface, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv_item);
        int i = getItemPosition(item);
        // The row's current item; a font load that finishes after the row is rebound skips it
        textView.setTag(item);
        // Position 0 always means the system font whatever its string is, so no asset is ever
        // loaded for it.
        if (i == 0) {
            textView.setText("系统字体");
            textView.setTypeface(Typeface.DEFAULT);
        } else {
            textView.setText("示例文字");
            // Load the asset font off the main thread, then apply it on the main looper
            new Thread(() -> {
                // Each bind starts a fresh load, so scrolling back to a row reads its font file
                // again.
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), item);
                Handler mHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (item.equals(textView.getTag())) {
                            textView.setTypeface(tf);
                        }
                    }
                };
                mHandler.sendEmptyMessage(0);
            }).start();
        }

        // The selection look is set on every bind, so a recycled row never keeps another row's
        // highlight. Background and text colour always change together.
        if (i == baseCheckPosition) {
            textView.setBackgroundResource(R.mipmap.ic_txt_style_c);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundResource(R.mipmap.ic_txt_style);
            textView.setTextColor(Color.BLACK);
        }
    }
}
