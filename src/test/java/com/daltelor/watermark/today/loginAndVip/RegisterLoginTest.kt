/*
 * Tests RegisterActivity and LoginActivity against the BackendServer. A successful sign-up or
 * login stores the MD5 hash of the password both on the server and locally, and posts one
 * UserEvent. Input checks show tips before any request. Server refusals show the server's message
 * and change nothing. The isBuy flag sends a non-VIP user on to VipActivity. TestUtil.waitFor
 * guards each outcome that depends on a backend answer.
 */
package com.daltelor.watermark.today.loginAndVip

import android.app.Activity
import android.content.Intent
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.TestUtil
import com.daltelor.watermark.today.loginAndVip.ui.LoginActivity
import com.daltelor.watermark.today.loginAndVip.ui.RegisterActivity
import com.daltelor.watermark.today.loginAndVip.ui.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterLoginTest : AccountTestBase() {

    /**
     * The screen opens through RegisterActivity.show, so the intent carries whatever show puts in
     * for isBuy. The intent is taken from the application's shadow and used to build the activity.
     */
    private fun register(isBuy: Boolean): Activity {
        RegisterActivity.show(RuntimeEnvironment.getApplication(), isBuy)
        val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(RegisterActivity::class.java, i).setup().get()
    }

    /**
     * The default empty intent carries no isBuy.
     */
    private fun login(i: Intent = Intent()) = Robolectric.buildActivity(LoginActivity::class.java, i).setup().get()

    private fun fill(a: Activity, name: String, pwd: String, tick: Boolean = true) {
        type(a, R.id.et_account, name)
        type(a, R.id.et_password, pwd)
        if (a is RegisterActivity) type(a, R.id.et_password2, pwd)
        // A single click on agreeLayout is expected to tick the agreement.
        if (tick) click(a, R.id.agreeLayout)
    }

    @Test
    fun signUpThenLogIn() {
        val r = register(false)
        fill(r, "alice", "123456")
        click(r, R.id.register)
        TestUtil.waitFor { r.isFinishing }
        // The server and the local store both hold the hash, not the typed password.
        assertEquals(MD5_123456, server.user("alice")!!.password)
        assertEquals(MD5_123456, UserManager.getInstance().curUser.password)
        assertEquals(1, events)
        // With isBuy false, no further screen follows sign-up.
        assertNull(shadowOf(r).nextStartedActivity)

        UserManager.getInstance().logOut()
        val l = login()
        fill(l, "alice", "123456")
        click(l, R.id.login)
        TestUtil.waitFor { l.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(l).resultCode)
        // initUser reloads the user from storage, so the checks read what was saved, not a cached
        // copy.
        UserManager.getInstance().initUser()
        assertTrue(UserManager.getInstance().isLogin)
        assertEquals("alice", UserManager.getInstance().curUser.username)
        assertEquals(MD5_123456, UserManager.getInstance().curUser.password)
        // The count reaches 2 here; the UserManager.logOut call in between adds none.
        assertEquals(2, events)
    }

    @Test
    fun tipsStopBeforeTheBackend() {
        // The same three checks run on both screens, in order: empty account, empty password, then
        // agreement unticked.
        for (a in listOf(register(false), login())) {
            val btn = if (a is RegisterActivity) R.id.register else R.id.login
            click(a, btn)
            assertTrue(dialogText().contains("请输入账号"))
            type(a, R.id.et_account, "bob")
            click(a, btn)
            assertTrue(dialogText().contains("请输入密码"))
            fill(a, "bob", "123456", tick = false)
            click(a, btn)
            assertTrue(dialogText().contains("请阅读并勾选用户协议"))
        }
        val r = register(false)
        fill(r, "bob", "123456")
        // The second password differs by one character to trigger the mismatch tip.
        type(r, R.id.et_password2, "1234567")
        click(r, R.id.register)
        assertTrue(dialogText().contains("密码不一致"))
        // All of these checks run locally; neither endpoint receives a request.
        assertEquals(0, server.requests("api/register") + server.requests("api/dologin"))
    }

    @Test
    fun backendRefusalShowsItsMsg() {
        // carol exists, so the login with a wrong password and the sign-up with a taken name are
        // both refused by the server.
        server.addUser("carol", "123456")
        val l = login()
        fill(l, "carol", "000000")
        click(l, R.id.login)
        TestUtil.waitFor { dialogText().contains("密码错误") }
        val r = register(false)
        fill(r, "carol", "123456")
        click(r, R.id.register)
        TestUtil.waitFor { dialogText().contains("账号已存在") }
        assertFalse(l.isFinishing || r.isFinishing)
        assertFalse(UserManager.getInstance().isLogin)
        assertEquals(0, events)
    }

    @Test
    fun isBuyOpensVipForNonVip() {
        // A new account is not VIP, so with isBuy true, RegisterActivity finishes and starts
        // VipActivity.
        val r = register(true)
        fill(r, "dave", "123456")
        click(r, R.id.register)
        TestUtil.waitFor { r.isFinishing }
        assertEquals(VipActivity::class.java.name, shadowOf(r).nextStartedActivity.component!!.className)

        // Marked VIP on the server before login, so the isBuy login starts nothing further.
        server.user("dave")!!.isVip = 1
        val l = login(Intent().putExtra("isBuy", true))
        fill(l, "dave", "123456")
        click(l, R.id.login)
        TestUtil.waitFor { l.isFinishing }
        assertNull(shadowOf(l).nextStartedActivity)
    }

    @Test
    fun loginFromStartedRegisterFinishesIt() {
        server.addUser("erin", "123456")
        val r = register(true)
        // toLogin starts LoginActivity for a result; that intent's extras are reused to build the
        // login screen.
        click(r, R.id.toLogin)
        val started = shadowOf(r).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, started.intent.component!!.className)
        val l = login(started.intent)
        fill(l, "erin", "123456")
        click(l, R.id.login)
        TestUtil.waitFor { l.isFinishing }
        assertFalse(r.isFinishing)
        // Robolectric does not deliver the result by itself. receiveResult passes l's result code
        // back to r, which then finishes.
        shadowOf(r).receiveResult(started.intent, shadowOf(l).resultCode, null)
        assertTrue(r.isFinishing)
        // isBuy reached the login screen: a non-VIP user is sent on to VipActivity
        assertEquals(VipActivity::class.java.name, shadowOf(l).nextStartedActivity.component!!.className)
    }
}
