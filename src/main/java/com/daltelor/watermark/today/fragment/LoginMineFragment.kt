/*
 * Builds the "mine" screen, which has a title, a user name label, a VIP icon and a five-row icon
 * list that opens the personal, feedback, privacy, about and user agreement screens. The name
 * label and the first row both go through goPersonal, and the VIP icon goes through goVip. Both
 * check UserManager's login state and send a logged-out user to RegisterActivity instead.
 * showUserInfo fills the label from the same state, once at setup and again on every UserEvent, so
 * the label follows login changes made on other screens.
 */
package com.daltelor.watermark.today.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.activity.AboutUsActivity
import com.daltelor.watermark.today.activity.FeedbackActivity
import com.daltelor.watermark.today.activity.PrivacyActivity
import com.daltelor.watermark.today.adapter.LoginMineAdapter
import com.daltelor.watermark.today.base.BaseFragment
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.model.UserEvent
import com.daltelor.watermark.today.loginAndVip.ui.RegisterActivity
import com.daltelor.watermark.today.loginAndVip.ui.UserActivity
import com.daltelor.watermark.today.loginAndVip.ui.VipActivity
import kotlinx.android.synthetic.main.login_fragment_mine.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

class LoginMineFragment : BaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.login_fragment_mine
    }

    override fun initKotlinWidget() {
        // Each view!! throws if the fragment has no view yet, so this setup depends on the layout
        // already being inflated.
        view!!.topBar.setTitle("我的")
        // Registering before the first showUserInfo lets later UserEvents refresh the label
        // through doEventMessage.
        registerEventBus()
        showUserInfo()
        view!!.tv_personal.setOnClickListener { goPersonal() }
        view!!.iv_vip.setOnClickListener { goVip() }
        //数据初始化
        val list: ArrayList<Int> = arrayListOf(
                R.mipmap.login_mine_personal,
                R.mipmap.icon_set_feedback,
                R.mipmap.icon_set_privacy_policy,
                R.mipmap.icon_set_about_us,
                R.mipmap.icon_set_user_agreement,
        )
        //列表配置
        val adapter = LoginMineAdapter(list)
        // Positions follow the order of the icon list above, so reordering or adding icons needs
        // the same change here; an unmatched position does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    goPersonal()
                }
                1 -> {
                    //意见反馈
                    startActivity<FeedbackActivity>()
                }
                2 -> {
                    //隐私政策
                    PrivacyActivity.showRule(context, PrivacyActivity.ShowPolicy)
                }
                3 -> {
                    //关于我们
                    startActivity<AboutUsActivity>()
                }
                4 -> {
                    //用户协议
                    PrivacyActivity.showRule(context, PrivacyActivity.ShowUserAgreement)
                }
            }
        }
        view!!.recycler_mine.layoutManager = LinearLayoutManager(context)
        view!!.recycler_mine.adapter = adapter
    }

    //展示用户信息
    private fun showUserInfo() {
        if (UserManager.getInstance().isLogin) {
            val curUser = UserManager.getInstance().curUser
            // Only a loginType of exactly "1" shows the username; any other value, null included,
            // shows the nickname.
            if ("1" == curUser.loginType) {
                view!!.tv_personal.text = curUser.username
            } else {
                view!!.tv_personal.text = curUser.nickName
            }

        } else {
            view!!.tv_personal.text = "登录/注册"
        }
    }

    //个人中心
    private fun goPersonal() {
        if (UserManager.getInstance().isLogin) {
            //进去个人中心详情
            startActivity<UserActivity>()
        } else {
            //跳转到登录页面
            RegisterActivity.show(context, false)
        }
    }

    //vip中心
    private fun goVip() {
        // Same login check as goPersonal, but passes true instead of false to
        // RegisterActivity.show.
        if (UserManager.getInstance().isLogin) {
            //进入会员中心
            startActivity<VipActivity>()
        } else {
            //跳转到登录页面
            RegisterActivity.show(context, true)
        }
    }

    /**
     * Delivered on the main thread because it touches views, and it ignores the event's contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        showUserInfo()
    }
}
