/*
 * Shows a static about screen with a top bar whose back button acts like the system back key, the
 * build's version name, the customer-service QQ taken from LoginConfig, and fixed service-hours
 * text. The back button is the only interactive element.
 */
package com.daltelor.watermark.today.activity

import android.widget.TextView
import com.daltelor.watermark.today.BuildConfig
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.loginAndVip.LoginConfig
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class AboutUsActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_about_us
    }

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }

        val tvAppVersion = findViewById<TextView>(R.id.tv_app_version)
        // The version is shown as the build version name with a V prefix, so a version name of
        // 1.2.0 displays as V1.2.0.
        tvAppVersion.setText(String.format("V%s", BuildConfig.VERSION_NAME))

        val tvCustomerService = findViewById<TextView>(R.id.tv_customer_service)
        tvCustomerService.setText("客服QQ: ${LoginConfig.ServiceQQ}")

        val tvServiceDes = findViewById<TextView>(R.id.tv_service_des)
        tvServiceDes.text = "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
    }
}
