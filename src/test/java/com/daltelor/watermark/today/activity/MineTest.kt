/*
 * Robolectric tests for the "mine" screen, run both as MineActivity and as LoginMineFragment
 * hosted in a bare FragmentActivity. Every test starts logged out. login() saves a user through
 * UserManager and posts a UserEvent on EventBus so the header refreshes. clickRow() lays out the
 * list, clicks one row and returns the intent that click started. screen() reduces that intent to
 * "class:type" so a whole row order can be compared as one list. The activity and the fragment
 * share the header checks but order their rows differently.
 */
package com.daltelor.watermark.today.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.ad.TTAdManagerHolder
import com.daltelor.watermark.today.adapter.MineAdapter
import com.daltelor.watermark.today.fragment.LoginMineFragment
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.model.User
import com.daltelor.watermark.today.loginAndVip.model.UserEvent
import com.daltelor.watermark.today.loginAndVip.ui.RegisterActivity
import com.daltelor.watermark.today.loginAndVip.ui.UserActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * Runs before each test so every test starts with no saved user, whatever an earlier test
     * stored in the UserManager singleton.
     */
    @Before
    fun loggedOut() {
        TTAdManagerHolder.init(null) // as LauncherActivity does before any screen shows ads
        UserManager.getInstance().logOut()
    }

    /**
     * The user has both a username and a nickName, so the header text shows which field the given
     * loginType selects: type "1" shows "u1" and type "2" shows "n1". Posting the UserEvent is
     * what makes a listening screen re-read the user.
     */
    private fun login(type: String) {
        UserManager.getInstance().saveUser(User().apply { username = "u1"; nickName = "n1"; loginType = type })
        EventBus.getDefault().post(UserEvent())
    }

    /**
     * An unmeasured RecyclerView creates no view holders, so findViewHolderForAdapterPosition
     * would return null. Measuring and laying out at 1000 by 5000 px binds the rows the tests
     * click. The result is null when the click started no activity.
     */
    private fun clickRow(a: Activity, i: Int): Intent? {
        val rv = a.findViewById<RecyclerView>(R.id.recycler_mine)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 5000)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        return shadowOf(a).nextStartedActivity
    }

    /**
     * Gives -1 when the intent has no "type" extra. For example, PrivacyActivity started with type
     * 1 becomes "…PrivacyActivity:1". Throws when the click opened nothing.
     */
    private fun screen(i: Intent?) = i!!.component!!.className + ":" + i.getIntExtra("type", -1)

    /**
     * The header's label and its click target both follow the login state: logged out it opens
     * RegisterActivity, and logged in it opens UserActivity. The method leaves a user logged in.
     */
    private fun checkHeader(a: Activity) {
        val header = a.findViewById<TextView>(R.id.tv_personal)
        assertEquals("登录/注册", header.text.toString())
        header.performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        login("1")
        assertEquals("u1", header.text.toString())
        login("2")
        assertEquals("n1", header.text.toString())
        header.performClick()
        assertEquals(UserActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun mineHeaderFollowsLoginState() {
        checkHeader(Robolectric.buildActivity(MineActivity::class.java).setup().get())
    }

    @Test
    fun mineRowsOpenScreensAndSixthFlipsNotice() {
        val a = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val p = PrivacyActivity::class.java.name
        // Rows 0 to 4 each start exactly one screen, with PrivacyActivity at rows 3 and 4 using
        // types 0 and 1.
        assertEquals(listOf(RegisterActivity::class.java.name + ":-1", FeedbackActivity::class.java.name + ":-1",
            AboutUsActivity::class.java.name + ":-1", "$p:0", "$p:1"), (0..4).map { screen(clickRow(a, it)) })
        val adapter = a.findViewById<RecyclerView>(R.id.recycler_mine).adapter as MineAdapter
        // The initial state of row 5 is read from its icon, not assumed, because it comes from the
        // "ADNotice" preference. Row 5 starts no activity.
        val open = adapter.getItem(5) == R.mipmap.icon_set_notice_open
        clickRow(a, 5)
        val sp = a.getSharedPreferences("ADNotice", 0)
        // The "isOpen" preference defaults to true when absent. One click stores the opposite of
        // the starting state and swaps the icon, and a second click restores the state.
        assertEquals(!open, sp.getBoolean("isOpen", true))
        assertEquals(if (open) R.mipmap.icon_set_notice_close else R.mipmap.icon_set_notice_open, adapter.getItem(5))
        clickRow(a, 5)
        assertEquals(open, sp.getBoolean("isOpen", true))
    }

    @Test
    fun fragmentDoesTheSame() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views can be found right away.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, LoginMineFragment()).commitNow()
        checkHeader(a)
        // checkHeader ends logged in, so logging out here makes row 0 open RegisterActivity again.
        UserManager.getInstance().logOut()
        val p = PrivacyActivity::class.java.name
        // In the fragment, PrivacyActivity type 0 is row 2 and AboutUsActivity is row 3, which is
        // the reverse of the activity's order.
        assertEquals(listOf(RegisterActivity::class.java.name + ":-1", FeedbackActivity::class.java.name + ":-1",
            "$p:0", AboutUsActivity::class.java.name + ":-1", "$p:1"), (0..4).map { screen(clickRow(a, it)) })
    }
}
