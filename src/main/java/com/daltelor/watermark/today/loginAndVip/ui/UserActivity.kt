/*
 * Shows the signed-in user's profile and membership state, and handles password change, renewal,
 * logout and account deletion. On start, init fills the profile rows and then the membership rows
 * from UserManager's current user. The renewal screen is opened through vipLauncher, and an OK
 * result re-runs updateVipInfo so the rows match the new state. Logout and successful deletion
 * both clear the session, post a UserEvent so other subscribers can react, and close this screen.
 */
package com.daltelor.watermark.today.loginAndVip.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.VipConfig
import com.daltelor.watermark.today.loginAndVip.model.AdConfigModel
import com.daltelor.watermark.today.loginAndVip.model.User
import com.daltelor.watermark.today.loginAndVip.model.UserEvent
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

class UserActivity : BaseActivity() {
    // Registered up front: registering after the activity has started throws
    private val vipLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // Only RESULT_OK refreshes; a cancelled renewal leaves the rows as they were.
            updateVipInfo();
        }
    }

    /**
     * User rows are filled before membership rows, and both read the same current user from
     * UserManager.
     */
    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("个人中心")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        updateUserInfo()
        updateVipInfo()
    }

    /**
     * Picks which name to show from loginType; either way the username and nick views get the same
     * text.
     */
    private fun updateUserInfo() {
        val userModel: User = UserManager.getInstance().getCurUser();
        // For loginType "1", the username is shown and the change-password row is visible. Any
        // other value, including null, shows nickName and hides that row.
        if ("1".equals(userModel.loginType)) {
            val username = findViewById<TextView>(R.id.username)
            username.text = userModel.username
            val nick = findViewById<TextView>(R.id.nick)
            nick.text = userModel.username
            val changePassword = findViewById<RelativeLayout>(R.id.changePassword)
            changePassword.visibility = View.VISIBLE
        } else {
            val username = findViewById<TextView>(R.id.username)
            username.text = userModel.nickName
            val nick = findViewById<TextView>(R.id.nick)
            nick.text = userModel.nickName
            val changePassword = findViewById<RelativeLayout>(R.id.changePassword)
            changePassword.visibility = View.GONE
        }
    }

    /**
     * The membership state comes from UserManager.isVip(), not from fields on the user, and
     * vipType is only read once that check passes.
     */
    private fun updateVipInfo() {
        val userModel: User = UserManager.getInstance().getCurUser();
        if (UserManager.getInstance().isVip()) {
            val continueVip = findViewById<TextView>(R.id.continueVip)
            continueVip.visibility = View.GONE
            val vipState = findViewById<TextView>(R.id.vipState)
            vipState.text = "已开通会员"
            val vipType = findViewById<TextView>(R.id.vipType)
            vipType.text = VipConfig.getVipLableByValue(userModel.vipType)
            // vipType "0" counts as unlimited, so the days field shows the fixed long-term text
            // instead of vipDay.
            if ("0".equals(userModel.vipType)) {
                val vipAvailableDays = findViewById<TextView>(R.id.vipAvailableDays)
                vipAvailableDays.text = "长期"
            } else {
                // For other vipTypes, an empty or null vipDay hides the whole limit-days row
                // rather than showing a blank value.
                if (TextUtils.isEmpty(userModel.vipDay)) {
                    val limitDayLayout = findViewById<RelativeLayout>(R.id.limitDayLayout)
                    limitDayLayout.visibility = View.GONE
                } else {
                    val limitDayLayout = findViewById<RelativeLayout>(R.id.limitDayLayout)
                    limitDayLayout.visibility = View.VISIBLE
                    val vipAvailableDays = findViewById<TextView>(R.id.vipAvailableDays)
                    vipAvailableDays.text = userModel.vipDay
                }
            }
        } else {
            // A non-member sees the renewal button, the plain-user label and "0" days.
            val continueVip = findViewById<TextView>(R.id.continueVip)
            continueVip.visibility = View.VISIBLE
            val vipState = findViewById<TextView>(R.id.vipState)
            vipState.text = "未开通会员"
            val vipType = findViewById<TextView>(R.id.vipType)
            vipType.text = "普通用户"
            val vipAvailableDays = findViewById<TextView>(R.id.vipAvailableDays)
            vipAvailableDays.text = "0"
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.login_activity_userinfo
    }


    /**
     * Compares the clicked view with each looked-up view in order and runs the first match; a view
     * that matches none does nothing.
     */
    fun btnClick(view: View) {
        when (view) {
            findViewById<RelativeLayout>(R.id.changePassword) -> {
                startActivity<ChangePasswordActivity>()
            }
            findViewById<TextView>(R.id.continueVip) -> { //续费
                vipLauncher.launch(Intent(this, VipActivity::class.java))
            }
            findViewById<TextView>(R.id.loginOut) -> {
                // The session is cleared before the event is posted, so subscribers that read
                // UserManager see the logged-out state.
                UserManager.getInstance().logOut()
                EventBus.getDefault().post(UserEvent())
                Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
                finish()
            }
            findViewById<TextView>(R.id.delAccount) -> {
                showDelAccountDialog();
            }
        }
    }

    private fun showDelAccountDialog() {
        // Deletion is confirmed first; the warning text sits in the dialog title.
        QMUIDialog.MessageDialogBuilder(mContext).setTitle(
            "1.注销账号不是退出登录，注销后不可恢复。\n" +
                    "2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n" +
                    "3.因您注销账号造成的会员权益损失，由用户个人承担。"
        )
            .addAction(
                "取消",
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                }
            )
            .addAction(
                "注销",
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                    // The dialog is dismissed before the request starts, so only the loading
                    // indicator shows while it runs.
                    delAccount();
                }
            ).show()
    }

    /**
     * Sends the current username and password to the delete endpoint and reads the reply as
     * AdConfigModel, using only its code.
     */
    private fun delAccount() {
        showLoading("")
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle, so toasts and finish() run on the UI thread.
        RxHttp.postForm("api/delAccount")
            .add("username", UserManager.getInstance().getCurUser().username)
            .add("appid", "YOUR_APP_ID")
            .add("password", UserManager.getInstance().getCurUser().password)
            .asClass(AdConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer<AdConfigModel> {
                hideLoading()
                // Only code 200 counts as success; any other code keeps the user signed in and
                // shows the retry toast.
                if (it.code == 200) {
                    UserManager.getInstance().logOut()
                    EventBus.getDefault().post(UserEvent())
                    Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this, "注销失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }, Consumer<Throwable> {
                // Network or parsing errors also hide the loader and show the same retry toast as
                // a non-200 reply.
                hideLoading()
                Toast.makeText(this, "注销失败，请重试", Toast.LENGTH_SHORT).show()
            })

    }
}
