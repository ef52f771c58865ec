/*
 * Shows the feedback screen. The submit button reads nothing from the layout: it only shows a
 * thank-you toast and closes the screen, just as the top bar's back button closes it directly.
 */
package com.daltelor.watermark.today.activity

import android.widget.TextView
import android.widget.Toast
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class FeedbackActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_feedback
    }

    override fun init() {

        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("给点建议")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        findViewById<TextView>(R.id.submit).setOnClickListener {

            Toast.makeText(this@FeedbackActivity, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show()

            finish()
        }
    }

}
