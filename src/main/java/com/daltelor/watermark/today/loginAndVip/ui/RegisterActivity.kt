/*
 * init reads the isBuy flag that show() puts in the intent. onItemBtnClick routes taps on the
 * layout's views and toggles the agreement tick. Register taps go through check, which stops at
 * the first failed rule and shows a tip. register posts the hashed password to the server. On code
 * 200 it saves the user, posts a UserEvent, opens VipActivity when the sign-up began on a purchase
 * path and the new user is not VIP, and then closes.
 */
package com.daltelor.watermark.today.loginAndVip.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.activity.PrivacyActivity
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.loginAndVip.MD5Util
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.model.ApiModel
import com.daltelor.watermark.today.loginAndVip.model.UserEvent
import com.rxjava.rxlife.RxLife

import kotlinx.android.synthetic.main.login_activity_register.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

/**
 * Sign-up: account, password twice and the agreement tick; the MD5 password goes to api/register.
 */
class RegisterActivity : BaseActivity() {
    /**
     * True when the screen was opened to buy VIP; VipDialog passes true. It decides whether
     * VipActivity opens after sign-up, and it is passed on to LoginActivity.
     */
    private var isBuy = false

    override fun isStatusTextBlack(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.login_activity_register
    }

    override fun init() {
        topBar.setTitle("注册")
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        // Defaults to false when the intent carries no such extra.
        isBuy = intent.getBooleanExtra("isBuy", false)
    }

    /**
     * Compares the tapped view with the layout's views one by one, so taps from any other view do
     * nothing.
     */
    fun onItemBtnClick(v: View) {
        if (v == register) {
            check()
        } else if (v == toLogin) {
            //已有账号，登录成功后关闭本页
            LoginActivity.show(this, isBuy)
        } else if (v == agreeLayout) {
            // The tick state lives only in isSelected, which check reads; the image is swapped to
            // match it.
            agree.isSelected = !agree.isSelected
            agree.setImageResource(if (agree.isSelected) R.mipmap.login_checkbox_sel else R.mipmap.login_checkbox_nor)
        } else if (v == privateRule) {
            PrivacyActivity.showRule(this, PrivacyActivity.ShowPolicy)
        } else if (v == userRule) {
            PrivacyActivity.showRule(this, PrivacyActivity.ShowUserAgreement)
        }
    }

    /**
     * Checks run in order: account, password, repeated password, then agreement. Only empty input
     * is rejected, so a blank "  " account passes.
     */
    private fun check() {
        val accountStr = et_account.text.toString()
        if (accountStr.isEmpty()) {
            showNormalTip(agreeLayout, "请输入账号")
            return
        }
        val passwordStr = et_password.text.toString()
        if (passwordStr.isEmpty()) {
            showNormalTip(agreeLayout, "请输入密码")
            return
        }
        if (passwordStr != et_password2.text.toString()) {
            showNormalTip(agreeLayout, "密码不一致")
            return
        }
        if (!agree.isSelected) {
            showNormalTip(agreeLayout, "请阅读并勾选用户协议")
            return
        }
        register(accountStr, passwordStr)
    }

    private fun register(accountStr: String, passwordStr: String) {
        showLoading("正在注册...")
        // The hash is computed once and used both in the request and in the saved user, so the
        // stored password always matches what the server got.
        val pwdStr = MD5Util.md5(passwordStr)
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        RxHttp.postForm("api/register").add("appid", "YOUR_APP_ID").add("username", accountStr)
            .add("pwd", pwdStr).asClass(ApiModel::class.java).to(RxLife.toMain(this))
            .subscribe({ model: ApiModel ->
                hideLoading()
                // Only code 200 counts as success. Any other code shows the server's msg, or a
                // generic retry text when msg is empty.
                if (model.code == 200) {
                    Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show()
                    val user = model.obj
                    user.password = pwdStr
                    UserManager.getInstance().saveUser(user)
                    EventBus.getDefault().post(UserEvent())
                    // A user who is already VIP at sign-up skips the VIP page even on a purchase
                    // path.
                    if (isBuy && user.isVip == 0) {
                        startActivity<VipActivity>()
                    }
                    finish()
                } else {
                    showErrorTip(agreeLayout, if (TextUtils.isEmpty(model.msg)) "网络异常，请重试！" else model.msg)
                }
            }) { throwable: Throwable? ->
                hideLoading()
                // Network or parsing failures all show the same fixed text; the throwable is not
                // shown.
                showErrorTip(agreeLayout, "注册失败")
            }
    }

    companion object {
        @JvmStatic
        fun show(context: Context?, isBuy: Boolean) {
            // A null context is ignored and nothing starts.
            if (context == null) return
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra("isBuy", isBuy)
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
