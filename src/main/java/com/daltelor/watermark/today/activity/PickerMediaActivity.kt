/*
 * Shows device images in a four-column grid and returns the checked ones. The options come from
 * the "PickerMediaOptions" extra and the preselected items from "PickerMedia", and both fall back
 * to defaults when absent. The adapter keeps the checked list, and the confirm button sends it
 * back under the same "PickerMediaOptions" key.
 */
package com.daltelor.watermark.today.activity

import android.content.Intent
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.adapter.PickerMediaAdapter
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.entity.MediaModel
import com.daltelor.watermark.today.entity.PickerMediaParameter
import kotlinx.android.synthetic.main.activity_picker_media.*

/**
 * Lists the device's media as PickerMediaContract asks and returns the picked ones with result
 * code 1000 under "PickerMediaOptions".
 */
class PickerMediaActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_picker_media
    }

    override fun init() {
        // With no options passed, the defaults are flag -1 and maxCount 1, so loadMedia returns an
        // empty list and nothing is listed.
        val parameter = intent.getParcelableExtra<PickerMediaParameter>("PickerMediaOptions") ?: PickerMediaParameter()
        val picked = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia") ?: ArrayList()
        val adapter = PickerMediaAdapter(loadMedia(parameter.flag), parameter.maxCount, picked)
        adapter.setListener {
            // Shown through the adapter's listener; the tip names parameter.maxCount as the limit.
            showNormalTip(recycler_media, "最多选择${parameter.maxCount}个")
        }
        recycler_media.layoutManager = GridLayoutManager(this, 4)
        recycler_media.adapter = adapter
        qtv_sure.setOnClickListener {
            setResult(1000, Intent().putParcelableArrayListExtra("PickerMediaOptions", adapter.checkModels))
            finish()
        }
    }

    /**
     * Images from MediaStore, newest first; flag 0 is the only kind a caller asks for.
     */
    private fun loadMedia(flag: Int): MutableList<MediaModel> {
        val list = ArrayList<MediaModel>()
        // Any flag other than 0 returns the empty list without querying.
        if (flag != 0) return list
        // Only the DATA column is asked for, so column 0 is the file path. A null cursor leaves
        // the list empty, and use closes the cursor when done.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA),
            null,
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use {
            while (it.moveToNext()) {
                // Each item is marked as an image (flag 0) with no duration.
                list.add(MediaModel(it.getString(0), 0, ""))
            }
        }
        return list
    }
}
