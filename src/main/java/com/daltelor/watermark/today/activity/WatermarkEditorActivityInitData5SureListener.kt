/*
 * Confirms the custom-content dialog for one editor row. Empty text shows an error tip on the top
 * bar and keeps the dialog open. Non-empty text hides the keyboard, closes the dialog, stores the
 * text in the row's des, refreshes that row and mirrors the text into tv_content6.
 */
package com.daltelor.watermark.today.activity

import android.widget.TextView
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.entity.WatermarkModel
import com.daltelor.watermark.today.view.InputDialog
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

internal class WatermarkEditorActivityInitData5SureListener(
        private val clickListener: WatermarkEditorActivityInitData5Click,
        private val position: Int
) : InputDialog.OnSureListener {
    override fun onSureClick(dialog: InputDialog?, content: String?) {
        if (content!!.isEmpty()) {
            clickListener.activity.showErrorTip(clickListener.activity.findViewById<QMUITopBarLayout>(R.id.topBar), "自定义内容不能为空！")
        } else {
            QMUIKeyboardHelper.hideKeyboard(clickListener.activity.findViewById<QMUITopBarLayout>(R.id.topBar))
            dialog!!.dismiss()
            (clickListener.adapter.getItem(position) as WatermarkModel).des = content
            clickListener.adapter.notifyItemChanged(position)
            // Sets the separate tv_content6 view directly; the adapter refresh above updates only
            // the list row.
            clickListener.activity.findViewById<TextView>(R.id.tv_content6).text = content
        }
    }
}
