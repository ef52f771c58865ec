/*
 * Handles confirmation of the custom-content dialog for one editor row. Empty input shows an error
 * tip on the top bar and leaves the dialog open. Otherwise the keyboard is hidden, the dialog
 * closed, the row's des replaced and redrawn, and the text copied into tv_content5.
 */
package com.daltelor.watermark.today.activity

import android.widget.TextView
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.entity.WatermarkModel
import com.daltelor.watermark.today.view.InputDialog
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

internal class WatermarkEditorActivityInitData4SureListener(
        private val clickListener: WatermarkEditorActivityInitData4Click,
        private val position: Int
) : InputDialog.OnSureListener {
    override fun onSureClick(dialog: InputDialog?, content: String?) {
        // content!! throws if the dialog passes null. Only an empty string is rejected, so
        // whitespace-only input is accepted.
        if (content!!.isEmpty()) {
            clickListener.activity.showErrorTip(clickListener.activity.findViewById<QMUITopBarLayout>(R.id.topBar), "自定义内容不能为空！")
        } else {
            QMUIKeyboardHelper.hideKeyboard(clickListener.activity.findViewById<QMUITopBarLayout>(R.id.topBar))
            dialog!!.dismiss()
            (clickListener.adapter.getItem(position) as WatermarkModel).des = content
            // Needed because des was changed in place on the model, so the row would otherwise
            // keep showing the old text.
            clickListener.adapter.notifyItemChanged(position)
            clickListener.activity.findViewById<TextView>(R.id.tv_content5).text = content
        }
    }
}
