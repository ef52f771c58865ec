/*
 * Maps taps on editor list rows to actions by position. Rows 0 and 1 open the activity's time and
 * date pickers. Row 2 opens a company-name input dialog prefilled with that row's des. Rows 3 and
 * 4 both launch PickerLocationActivity through mPickerLocation, and other positions do nothing.
 * Confirmation goes to WatermarkEditorActivityInitData7SureListener with this listener and the row
 * index.
 */
package com.daltelor.watermark.today.activity

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.daltelor.watermark.today.adapter.WatermarkEditorAdapter
import com.daltelor.watermark.today.view.InputDialog

internal class WatermarkEditorActivityInitData7Click(val activity: WatermarkEditorActivity, val adapter: WatermarkEditorAdapter) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (position) {
            0 -> activity.timePicker()
            1 -> activity.datePicker()
            2 -> {
                val data = this.adapter.getItem(position)
                InputDialog(activity)
                        .setDialogTitle("公司名称")
                        .setDialogHint("请输入公司名称")
                        .setDialogContent(data!!.des)
                        .setOnSureListener(WatermarkEditorActivityInitData7SureListener(this, position))
                        .show()
            }
            // Two rows share the same location launch, so whichever of them is tapped, the same
            // picker result path in the activity is used.
            3, 4 -> {
                activity.mPickerLocation.launch(Intent(activity, PickerLocationActivity::class.java))
            }
        }
    }
}
