/*
 * Grid of media items where the user ticks entries up to a limit. Row taps go to onItemClick,
 * which adds or removes the item in the shared checked list and redraws the rows affected; convert
 * reads the same list to set each checkbox. With a limit of one, a new tap replaces the old pick;
 * with a higher limit, a full list calls the listener instead.
 */
package com.daltelor.watermark.today.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daltelor.watermark.today.R;
import com.daltelor.watermark.today.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    /**
     * Picked items in tap order; contains and remove match them by MediaModel's equals.
     */
    private final ArrayList<MediaModel> checkModels = new ArrayList<>();
    private final int maxCheckSize;
    private Listener mListener;

    public PickerMediaAdapter(List<MediaModel> data, int maxCheckSize) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
    }

    public PickerMediaAdapter(List<MediaModel> data, int maxCheckSize, ArrayList<MediaModel> cModels) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
        checkModels.clear();
        // Starts from an earlier selection, so those items show as checked when their rows bind.
        checkModels.addAll(cModels);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv = helper.getView(R.id.qiv2_item);
        // Flag 1 rows show a fixed audio icon centred in the view; other rows load the file at the
        // item's path into a cropped image.
        if (item.getFlag() == 1) {
            qiv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv.setImageResource(R.drawable.icon_audio);
        } else {
            qiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(qiv);
        }

        CheckBox checkBox = helper.getView(R.id.cb_item);
        checkBox.clearFocus();
        checkBox.setChecked(checkModels.contains(item));

        TextView textView = helper.getView(R.id.tv_item);
        // The duration text is hidden only for flag 0, so rows with any other flag show it.
        if (item.getFlag() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getDuration());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel mediaModel = getItem(position);
        if (checkModels.contains(mediaModel)) {
            checkModels.remove(mediaModel);
            notifyItemChanged(position);
        } else {
            // With a limit of one, tapping another item moves the pick: the old row's position is
            // found, the list is cleared and that row redrawn, then the new item is added and
            // drawn.
            if (maxCheckSize == 1 && checkModels.size() == maxCheckSize) {
                int mPosition = getItemPosition(checkModels.get(0));
                checkModels.clear();
                notifyItemChanged(mPosition);
                checkModels.add(mediaModel);
                notifyItemChanged(position);
            } else if (checkModels.size() == maxCheckSize) {
                if (mListener != null) {
                    mListener.maxPickerPrompt();
                }
            } else {
                checkModels.add(mediaModel);
                notifyItemChanged(position);
            }
        }
    }

    public ArrayList<MediaModel> getCheckModels() {
        // Returns the live list, not a copy, so the caller's changes also change which rows draw
        // as checked.
        return checkModels;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void maxPickerPrompt();
    }
}
