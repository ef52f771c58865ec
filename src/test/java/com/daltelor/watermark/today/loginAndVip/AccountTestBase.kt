/*
 * Each account test starts a fresh BackendServer and a logged-out UserManager. It registers the
 * test object on the default EventBus, so onUser and any @Subscribe method of a subclass receive
 * events. After each test, the object is unregistered and the server stopped. The helpers fill
 * fields, click views, and read or click text in the latest dialog by walking its view tree
 * depth-first.
 */
package com.daltelor.watermark.today.loginAndVip

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.daltelor.watermark.today.loginAndVip.model.UserEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.robolectric.shadows.ShadowDialog

/** Backend, logged-out user and a UserEvent counter for the account tests. */
abstract class AccountTestBase {
    /**
     * Assigned in up(); subclasses use it to seed users and count requests.
     */
    lateinit var server: BackendServer
    var events = 0

    @Subscribe
    fun onUser(e: UserEvent) { events++ }

    @Before
    fun up() {
        server = BackendServer.start()
        // logOut runs before register, so events counts only what the test itself triggers.
        UserManager.getInstance().logOut()
        EventBus.getDefault().register(this)
    }

    @After
    fun down() {
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Texts of the latest dialog (QMUI tips, message dialogs). */
    fun dialogText(): String = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: ""

    /**
     * Clicks the first matching TextView in depth-first order. It throws if there is no dialog or
     * no exact match.
     */
    fun clickDialogText(s: String) = find(ShadowDialog.getLatestDialog().window!!.decorView, s)!!.performClick()

    /**
     * Texts are joined with no separator, so a contains check can match across neighbouring views.
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }

    private fun find(v: View, s: String): View? = when {
        v is TextView && v.text.toString() == s -> v
        // The lazy sequence stops at the first child subtree that has a match.
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), s) }.firstOrNull()
        else -> null
    }

    companion object {
        /** MD5 of "123456" and "654321", lowercase hex. */
        const val MD5_123456 = "e10adc3949ba59abbe56e057f20f883e"
        const val MD5_654321 = "c33367701511b4f6020ec61ded352059"
    }
}
