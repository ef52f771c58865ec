/*
 * Confirms the company-name dialog for one editor row. Empty input shows an error tip on the top
 * bar and keeps the dialog open. Otherwise the keyboard is hidden, the dialog dismissed, the row's
 * des replaced and redrawn, and tv_company8 is set to the row's title and new des.
 */
package com.daltelor.watermark.today.activity

import android.widget.TextView
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.entity.WatermarkModel
import com.daltelor.watermark.today.view.InputDialog
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

internal class WatermarkEditorActivityInitData7SureListener(
        private val clickListener: WatermarkEditorActivityInitData7Click,
        private val position: Int
) : InputDialog.OnSureListener {
    override fun onSureClick(dialog: InputDialog?, content: String?) {
        // content!! throws on null, and only the empty string is rejected.
        if (content!!.isEmpty()) {
            clickListener.activity.showErrorTip(clickListener.activity.findViewById<QMUITopBarLayout>(R.id.topBar), "公司名称不能为空！")
        } else {
            QMUIKeyboardHelper.hideKeyboard(clickListener.activity.findViewById<QMUITopBarLayout>(R.id.topBar))
            dialog!!.dismiss()
            (clickListener.adapter.getItem(position) as WatermarkModel).des = content
            clickListener.adapter.notifyItemChanged(position)
            // Reads the item again after des was assigned, so the new text appears. For example,
            // title "A" and des "B" give "A：B", joined with a full-width colon.
            clickListener.activity.findViewById<TextView>(R.id.tv_company8).text = "${clickListener.adapter.getItem(position)!!.title}：${clickListener.adapter.getItem(position)!!.des}"
        }
    }
}
