/*
 * Changes the current user's password: check validates three fields and only then calls update,
 * which posts MD5 hashes of the old and new passwords to api/updatePsw. Loading is shown before
 * the request and hidden in both callbacks. A 200 reply saves the returned user with the new hash
 * and closes the screen; anything else leaves an error tip.
 */
package com.daltelor.watermark.today.loginAndVip.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.loginAndVip.MD5Util
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.model.ApiModel
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.login_activity_change_password.*
import rxhttp.wrapper.param.RxHttp

/**
 *    desc   : 密码修改
 */
class ChangePasswordActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.login_activity_change_password
    }

    override fun isStatusTextBlack(): Boolean {
        return false
    }

    override fun init() {
        topBar.setTitle("修改密码")
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)

    }

    /**
     * Only the updatePassword view starts the check; any other view is ignored.
     */
    fun onItemBtnClick(v: View) {

        when (v) {
            updatePassword -> {
                check()
            }

            else -> {
            }
        }
    }

    /**
     * Checks stop at the first failure with a tip. The old password is only checked for being
     * non-empty, and a new password of "abc12" (5 characters) fails before the confirmation is
     * compared.
     */
    private fun check() {
        val oldPassword = et_password.text.toString()
        if (oldPassword.isEmpty()) {
            showNormalTip(topBar, "请输入旧密码")
            return
        }

        val password = et_password1.text.toString()
        if (password.isEmpty()) {
            showNormalTip(topBar, "请输入新密码")
            return
        }
        if (password.length < 6) {
            showNormalTip(topBar, "新密码的长度不能少于6个字符")
            return
        }

        val password2 = et_password2.text.toString()
        if (password2 != password) {
            showNormalTip(topBar, "密码不一致")
            return
        }
        update(oldPassword, password)
    }


    private fun update(oldPassword: String, newPassword: String) {
        showLoading("请稍后...")
        // Hashed once so the same value is both sent and stored.
        val newPass = MD5Util.md5(newPassword)
        RxHttp.postForm("api/updatePsw")
            .add("appid", "YOUR_APP_ID")
            .add("username", UserManager.getInstance().getCurUser().username)
            .add("oldPsw", MD5Util.md5(oldPassword))
            .add("newPsw", newPass)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain<ApiModel>(this))
            .subscribe({ model ->
                hideLoading()
                if (model.code == 200) {
                    Toast.makeText(this, "密码修改成功", Toast.LENGTH_LONG).show()
                    val user = model.obj
                    // Overwritten with the new hash so the locally saved user matches the changed
                    // password.
                    user.password = newPass
                    UserManager.getInstance().saveUser(user)
                    finish()
                } else {
                    // isEmpty covers both null and empty msg.
                    if (TextUtils.isEmpty(model.msg)) {
                        showErrorTip(topBar, "网络异常，请重试！")
                    } else {
                        showErrorTip(topBar, model.msg)
                    }
                }
            }, { throwable: Throwable ->
                hideLoading()
                // Any request or parse error shows this fixed message and drops the throwable.
                showErrorTip(topBar, "密码修改失败")
            })
    }
}
