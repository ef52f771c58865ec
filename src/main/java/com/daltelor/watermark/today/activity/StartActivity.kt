/*
 * Starts the app behind a privacy consent step. When PrivacyDialog.showPrivacy returns false, it
 * goes straight to LauncherActivity. Otherwise it waits for the listener: a positive click
 * launches LauncherActivity, and a negative click only closes this screen.
 */
package com.daltelor.watermark.today.activity

import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.view.PrivacyDialog

import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {

    override fun init() {
        if (!PrivacyDialog.showPrivacy(this,object : PrivacyDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        startActivity<LauncherActivity>()
                        // Finishing removes this screen from the back stack.
                        finish()
                    }

                    override fun onNegtiveClick() {
                        finish()
                    }
                })){
            startActivity<LauncherActivity>()
            finish()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }
}
