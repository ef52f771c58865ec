/*
 * Builds the personal menu. It has a header naming the current user, a VIP icon and a list of
 * settings rows; an extra row appears on one distribution channel. Rows are plain icon resource
 * ids handed to MineAdapter, and a click is routed by its position. Actions that need an account
 * first check UserManager and send a logged-out user to RegisterActivity instead. The header is
 * refreshed whenever a UserEvent is delivered through EventBus.
 */
package com.daltelor.watermark.today.activity

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.ad.AdActivity
import com.daltelor.watermark.today.ad.TTAdManagerHolder
import com.daltelor.watermark.today.adapter.MineAdapter
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.model.UserEvent
import com.daltelor.watermark.today.loginAndVip.ui.RegisterActivity
import com.daltelor.watermark.today.loginAndVip.ui.UserActivity
import com.daltelor.watermark.today.loginAndVip.ui.VipActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_mine
    }

    override fun init() {

        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("我的")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        showUserInfo()
        findViewById<TextView>(R.id.tv_personal).setOnClickListener { goPersonal() }
        findViewById<ImageView>(R.id.iv_vip).setOnClickListener { goVip() }

        // Each entry is an icon resource id, and its index is the position that the click handler
        // below matches on. Reordering this list changes which action each row triggers.
        val dataList = ArrayList<Int>()
        dataList.add(R.mipmap.login_mine_personal) // 个人中心
        dataList.add(R.mipmap.icon_set_feedback) // 给点建议
        dataList.add(R.mipmap.icon_set_about_us) // 关于我们
        dataList.add(R.mipmap.icon_set_privacy_policy) // 隐私政策
        dataList.add(R.mipmap.icon_set_user_agreement) // 用户协议

        // The personalised-recommendation row is added only when the channel string is exactly
        // "vivo". On other channels the list has positions 0 to 4 only, so branch 5 below is never
        // reached.
        if ("vivo" == getString(R.string.channel)) {
            if (TTAdManagerHolder.getNoticeState()) {
                dataList.add(R.mipmap.icon_set_notice_open) // 个性化推荐开关
            } else {
                dataList.add(R.mipmap.icon_set_notice_close)
            }
        }

        val mineAdapter = MineAdapter(dataList)
        // Positions must match the order in which dataList was filled. For example, tapping the
        // third row (position 2) opens AboutUsActivity.
        mineAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> goPersonal()
                1 -> startActivity<FeedbackActivity>()
                2 -> startActivity<AboutUsActivity>()
                3 -> PrivacyActivity.showRule(this@MineActivity, PrivacyActivity.ShowPolicy)
                4 -> PrivacyActivity.showRule(this@MineActivity, PrivacyActivity.ShowUserAgreement)
                5 -> {
                    // Reads the stored state, then swaps the icon at the same position and saves
                    // the opposite value. If the state is on, the row shows the closed icon and
                    // the notice is set to false.
                    if (TTAdManagerHolder.getNoticeState()) {
                        mineAdapter.setData(position, R.mipmap.icon_set_notice_close)
                        TTAdManagerHolder.updateNotice(false)
                        Toast.makeText(this@MineActivity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                    } else {
                        mineAdapter.setData(position, R.mipmap.icon_set_notice_open)
                        TTAdManagerHolder.updateNotice(true)
                        Toast.makeText(this@MineActivity, "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        val recyclerMine = findViewById<RecyclerView>(R.id.recycler_mine)
        recyclerMine.layoutManager = LinearLayoutManager(this)
        recyclerMine.adapter = mineAdapter

        // 次页面广告
        showSecondPageAd(findViewById<FrameLayout>(R.id.bannerView))
    }

    /**
     * Picks the header label. A logged-in user with loginType "1" is shown by username, any other
     * logged-in user by nickname, and a logged-out visitor sees a login/register prompt.
     */
    private fun showUserInfo() {
        val tvPersonal = findViewById<TextView>(R.id.tv_personal)
        if (UserManager.getInstance().isLogin()) {
            val user = UserManager.getInstance().curUser
            if ("1" == user.loginType) {
                tvPersonal.text = user.username
            } else {
                tvPersonal.text = user.nickName
            }
        } else {
            tvPersonal.text = "登录/注册"
        }
    }

    /**
     * Both the header text and list row 0 lead here. Logged-out users go to RegisterActivity with
     * false, while goVip passes true.
     */
    private fun goPersonal() {
        if (UserManager.getInstance().isLogin()) {
            startActivity<UserActivity>()
        } else {
            RegisterActivity.show(this@MineActivity, false)
        }
    }

    private fun goVip() {
        if (UserManager.getInstance().isLogin()) {
            startActivity<VipActivity>()
        } else {
            RegisterActivity.show(this@MineActivity, true)
        }
    }

    /**
     * Runs on the main thread for each posted UserEvent and only re-renders the header name, so
     * the label follows changes to the current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        showUserInfo()
    }
}
