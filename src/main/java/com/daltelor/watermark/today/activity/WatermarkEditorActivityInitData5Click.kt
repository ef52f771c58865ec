/*
 * Maps taps on editor list rows to actions by position. Rows 0 and 1 open the activity's time and
 * date pickers. Row 2 opens an input dialog prefilled with that row's des. Row 3 starts the
 * location picker through mPickerLocation, and other positions are ignored. Confirming the dialog
 * is handled by WatermarkEditorActivityInitData5SureListener, built with this listener and the
 * tapped position.
 */
package com.daltelor.watermark.today.activity

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.daltelor.watermark.today.adapter.WatermarkEditorAdapter
import com.daltelor.watermark.today.view.InputDialog

internal class WatermarkEditorActivityInitData5Click(val activity: WatermarkEditorActivity, val adapter: WatermarkEditorAdapter) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (position) {
            0 -> activity.timePicker()
            1 -> activity.datePicker()
            2 -> {
                val data = this.adapter.getItem(position)
                InputDialog(activity)
                        .setDialogTitle("内容")
                        .setDialogHint("请输入自定义内容")
                        .setDialogContent(data!!.des)
                        .setOnSureListener(WatermarkEditorActivityInitData5SureListener(this, position))
                        .show()
            }
            3 -> {
                activity.mPickerLocation.launch(Intent(activity, PickerLocationActivity::class.java))
            }
        }
    }
}
