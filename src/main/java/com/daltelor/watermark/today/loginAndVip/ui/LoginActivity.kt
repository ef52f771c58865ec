/*
 * Login screen that checks the account, password and agreement box, then posts the account and an
 * MD5 of the password as a form. A response code of 200 saves the returned user, posts a
 * UserEvent, may open VipActivity and finishes with RESULT_OK. Any other code, or an error, shows
 * a tip and leaves the screen open. The companion show starts this screen through the caller's
 * result registry, so the caller finishes itself once login succeeds.
 */
package com.daltelor.watermark.today.loginAndVip.ui

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.activity.PrivacyActivity
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.loginAndVip.MD5Util
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.model.ApiModel
import com.daltelor.watermark.today.loginAndVip.model.UserEvent
import com.rxjava.rxlife.RxLife

import kotlinx.android.synthetic.main.login_activity_login.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

class LoginActivity : BaseActivity() {
    /**
     * Read from the "isBuy" extra in init. When it is true and the logged-in user's isVip is 0, a
     * successful login also opens VipActivity.
     */
    private var isBuy = false

    override fun isStatusTextBlack(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.login_activity_login
    }

    override fun init() {
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener { finish() }
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        isBuy = intent.getBooleanExtra("isBuy", false)
    }

    /**
     * Dispatches by comparing the clicked view with each known view, and ignores any other view.
     */
    fun onItemBtnClick(v: View) {
        if (v == passwordOp) {
            //密码可见
            passwordOp.isSelected = !passwordOp.isSelected
            // The selected state decides both the icon and whether the password text is masked.
            if(passwordOp.isSelected){
                passwordOp.setImageResource(R.mipmap.login_password_show)
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                passwordOp.setImageResource(R.mipmap.login_password_hide)
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor after the last character once the transformation changes.
            et_password.setSelection(et_password.length())
        } else if (v == login) {
            check()
        } else if (v == agreeLayout) {
            //同意用户协议
            agree.isSelected = !agree.isSelected
            if(agree.isSelected){
                agree.setImageResource(R.mipmap.login_checkbox_sel)
            }else{
                agree.setImageResource(R.mipmap.login_checkbox_nor)
            }
        } else if (v == privateRule) {
            //隐私策略
            PrivacyActivity.showRule(this, PrivacyActivity.ShowPolicy)
        } else if (v == userRule) {
            //用户协议
            PrivacyActivity.showRule(this, PrivacyActivity.ShowUserAgreement)
        }
    }

    /**
     * Checks run in order, and the first failure shows its tip and stops. An empty account with
     * the box unticked shows only the account tip, and a password of spaces passes.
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
        if (!agree.isSelected) {
            showNormalTip(agreeLayout, "请阅读并勾选用户协议")
            return
        }
        login(accountStr, passwordStr)
    }

    private fun login(accountStr: String, passwordStr: String) {
        showLoading("正在登录...")
        //密码取MD5
        val pwdStr = MD5Util.md5(passwordStr)
        // Only the hash is sent as "pwd". Callbacks come back on the main thread, tied to this
        // activity.
        RxHttp.postForm("api/dologin").add("appid", "YOUR_APP_ID").add("username", accountStr)
            .add("pwd", pwdStr).asClass(ApiModel::class.java).to(RxLife.toMain(this))
            .subscribe({ model: ApiModel ->
                hideLoading()
                // Only code 200 counts as success.
                if (model.code == 200) {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show()
                    val user = model.obj
                    // The saved user keeps the same hash that was sent, not the typed password.
                    user.password = pwdStr
                    UserManager.getInstance().saveUser(user)
                    // The event is posted after saveUser, so a subscriber that reads UserManager
                    // sees the new user.
                    EventBus.getDefault().post(UserEvent())
                    // With isBuy true and isVip 0, VipActivity opens and this screen still
                    // finishes with RESULT_OK.
                    if(isBuy && user.isVip==0){
                        startActivity<VipActivity>()
                    }
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // A null or empty msg falls back to the generic network tip.
                    if (TextUtils.isEmpty(model.msg)) {
                        showErrorTip(agreeLayout, "网络异常，请重试！")
                    } else {
                        showErrorTip(agreeLayout, model.msg)
                    }
                }
            }) { throwable: Throwable? ->
                hideLoading()
                // Network and parse failures alike end here. The throwable is not shown.
                showErrorTip(agreeLayout, "登录失败")
            }
    }

    companion object{
        @JvmStatic
        fun show(context:ComponentActivity, isBuy : Boolean){
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("isBuy", isBuy)
            // Registered on the registry itself: a lifecycle-bound registration throws once the caller has started
            context.activityResultRegistry.register("LoginActivity.show", ActivityResultContracts.StartActivityForResult()){
                result ->
                if(result.resultCode == RESULT_OK){
                    context.finish()
                }
            }.launch(Intent(intent))
        }
    }
}
