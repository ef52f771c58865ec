/*
 * Tests UserActivity and ChangePasswordActivity for a user saved in UserManager, with a matching
 * account on the BackendServer. The centre's texts and visible controls depend on loginType,
 * isVip, vipType and vipDay. Password changes are checked locally first, then by the server, and a
 * success updates the hash on both sides. Log-out takes effect at once. Account deletion fails
 * while the local password is stale and succeeds once it matches.
 */
package com.daltelor.watermark.today.loginAndVip

import android.view.View
import android.widget.TextView
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.TestUtil
import com.daltelor.watermark.today.loginAndVip.model.User
import com.daltelor.watermark.today.loginAndVip.ui.ChangePasswordActivity
import com.daltelor.watermark.today.loginAndVip.ui.UserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserCentreTest : AccountTestBase() {

    /** Logs in a backend user "frank" (password 123456) and returns the saved copy. */
    private fun loggedIn(): User {
        server.addUser("frank", "123456")
        // The local copy holds the same hash the server has, so backend calls made for this user
        // are accepted.
        val u = User().apply { username = "frank"; nickName = "Frank"; loginType = "1"; password = MD5_123456 }
        UserManager.getInstance().saveUser(u)
        return u
    }

    private fun centre() = Robolectric.buildActivity(UserActivity::class.java).setup().get()

    private fun UserActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun UserActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun centreShowsUserAndVipInfo() {
        loggedIn()
        var a = centre()
        // With loginType "1", both username and nick show the username, not nickName "Frank". A
        // non-VIP user shows "0" days.
        assertEquals(listOf("frank", "frank", "未开通会员", "普通用户", "0"),
            listOf(R.id.username, R.id.nick, R.id.vipState, R.id.vipType, R.id.vipAvailableDays).map { a.text(it) })
        assertTrue(a.shown(R.id.changePassword) && a.shown(R.id.continueVip))

        // Each saveUser replaces the user, and a new centre() re-reads it. Here loginType "2"
        // shows nickName in both fields and hides both buttons.
        UserManager.getInstance().saveUser(User().apply { nickName = "Wx"; loginType = "2"; isVip = 1; vipType = "0" })
        a = centre()
        assertEquals(listOf("Wx", "Wx", "已开通会员", "永久会员", "长期"),
            listOf(R.id.username, R.id.nick, R.id.vipState, R.id.vipType, R.id.vipAvailableDays).map { a.text(it) })
        assertFalse(a.shown(R.id.changePassword) || a.shown(R.id.continueVip))

        // A yearly plan with vipDay shows the days and limitDayLayout. A monthly plan without
        // vipDay hides that layout.
        UserManager.getInstance().saveUser(User().apply { loginType = "1"; isVip = 1; vipType = "1"; vipDay = "365" })
        a = centre()
        assertEquals("年度会员 365", a.text(R.id.vipType) + " " + a.text(R.id.vipAvailableDays))
        assertTrue(a.shown(R.id.limitDayLayout))
        UserManager.getInstance().saveUser(User().apply { loginType = "1"; isVip = 1; vipType = "2" })
        a = centre()
        assertEquals("月度会员", a.text(R.id.vipType))
        assertFalse(a.shown(R.id.limitDayLayout))
    }

    @Test
    fun changePassword() {
        loggedIn()
        val c = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        // Each try overwrites all three fields before clicking, so earlier input does not leak
        // into the next check.
        fun tryWith(old: String, new1: String, new2: String) {
            type(c, R.id.et_password, old); type(c, R.id.et_password1, new1); type(c, R.id.et_password2, new2)
            click(c, R.id.updatePassword)
        }
        // Order of checks: old password empty, new password empty, new password shorter than 6
        // (here 5), then the two new passwords differing. None of them reach the server.
        tryWith("", "", ""); assertTrue(dialogText().contains("请输入旧密码"))
        tryWith("123456", "", ""); assertTrue(dialogText().contains("请输入新密码"))
        tryWith("123456", "12345", "12345"); assertTrue(dialogText().contains("新密码的长度不能少于6个字符"))
        tryWith("123456", "654321", "654320"); assertTrue(dialogText().contains("密码不一致"))
        assertEquals(0, server.requests("api/updatePsw"))

        // A wrong old password reaches the backend, is refused, and leaves the stored hash as it
        // was.
        tryWith("000000", "654321", "654321")
        TestUtil.waitFor { dialogText().contains("密码错误") }
        assertEquals(MD5_123456, server.user("frank")!!.password)

        // A success changes the server hash to MD5_654321; initUser shows that the local copy
        // changed too.
        tryWith("123456", "654321", "654321")
        TestUtil.waitFor { c.isFinishing }
        assertEquals(MD5_654321, server.user("frank")!!.password)
        UserManager.getInstance().initUser()
        assertEquals(MD5_654321, UserManager.getInstance().curUser.password)
    }

    @Test
    fun logOut() {
        loggedIn()
        val a = centre()
        click(a, R.id.loginOut)
        // Log-out is synchronous: the screen is finishing right after the click, with no wait.
        assertTrue(a.isFinishing)
        assertEquals(1, events)
        UserManager.getInstance().initUser()
        assertFalse(UserManager.getInstance().isLogin)
    }

    @Test
    fun deleteAccount() {
        val u = loggedIn()
        // Changing the returned User in place is expected to change the password the centre sends,
        // with no new saveUser.
        u.password = MD5_654321 // stale password: the backend refuses
        var a = centre()
        click(a, R.id.delAccount)
        // The deletion runs only after it is confirmed in the dialog.
        clickDialogText("注销")
        TestUtil.waitFor { ShadowToast.getTextOfLatestToast() == "注销失败，请重试" }
        // A failed deletion keeps the login, leaves the screen open and posts no event.
        assertTrue(UserManager.getInstance().isLogin && !a.isFinishing)
        assertEquals(0, events)

        u.password = MD5_123456
        // A new centre is built because the first one is still open.
        a = centre()
        click(a, R.id.delAccount)
        clickDialogText("注销")
        TestUtil.waitFor { a.isFinishing }
        assertNull(server.user("frank"))
        assertFalse(UserManager.getInstance().isLogin)
        assertEquals(1, events)
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
    }
}
