/*
 * Robolectric tests of how AdActivity gates VIP-only actions and of the ad-driven parts of
 * MainActivity. With ads disabled, showVip sends a logged-out user to RegisterActivity, a non-VIP
 * user to VipActivity, and a VIP user straight to adCloseCallBack. With ads enabled, a watched
 * video's close reaches only the activity that asked for it, and showVipAd skips the ad within
 * WatchVideoDelay of the last video. clean() resets the static ad state by reflection. The
 * EventBus registration made in AccountTestBase lets onClose count ADCloseEvent posts.
 */
package com.daltelor.watermark.today.ad

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.activity.MainActivity
import com.daltelor.watermark.today.loginAndVip.AccountTestBase
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.model.User
import com.daltelor.watermark.today.loginAndVip.ui.RegisterActivity
import com.daltelor.watermark.today.loginAndVip.ui.VipActivity
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Minimal AdActivity with the launcher layout and an empty init. It counts adCloseCallBack calls
 * and gives the tests public handles to showVip and showVipAd.
 */
open class GateA : AdActivity() {
    var calls = 0
    override fun getContentViewId() = R.layout.activity_launcher
    override fun init() {}
    override fun adCloseCallBack() { calls++ }
    fun vip() = showVip()
    fun vipAd() = showVipAd()
}

/**
 * A second class, so the video test can check that a close meant for a GateA instance does not
 * call back into an activity of a different class.
 */
class GateB : GateA()

@RunWith(RobolectricTestRunner::class)
class AdGateTest : AccountTestBase() {
    /**
     * Every activity built here is recorded so close() can destroy it after the test.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    private var closes = 0

    @Subscribe
    fun onClose(e: ADCloseEvent) { closes++ }

    /**
     * Writes a static field through reflection; set(null, v) works only because the field is
     * static.
     */
    private fun static(c: Class<*>, f: String, v: Any?) = c.getDeclaredField(f).run { isAccessible = true; set(null, v) }

    @Before
    fun clean() {
        // JUnit runs AccountTestBase.up() before this method. These resets make each test start
        // with the ad SDK uninitialised and with no cached AdManager.
        static(TTAdSdk::class.java, "initSuccess", false)
        static(TTAdManagerHolder::class.java, "sInit", false)
        static(AdManager::class.java, "adManager", null)
        // Zero timestamps mean no earlier video or banner counts as recent.
        AdActivity.lastWatchVideo = 0
        AdActivity.lastShowBanner = 0
        AdActivity.curVideoClass = null
        AdConfig.isShowAd = true
        AdConfig.adDisable = false
    }

    @After
    fun close() = screens.forEach { it.destroy() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() drives the activity through create, start and resume before the test uses it.
     */
    private fun <T : GateA> gate(c: Class<T>): T = Robolectric.buildActivity(c).setup().also { screens += it }.get()

    private fun adsOn() {
        // The main looper is idled after init so anything init posted there has run before the
        // test continues.
        TTAdManagerHolder.init(null)
        idle()
    }

    @Test
    fun adsOffGatesByLoginThenVip() {
        // With ads disabled, no dialog is shown; only the login and VIP state decide the route.
        AdConfig.adDisable = true
        val a = gate(GateA::class.java)
        a.vip()
        // nextStartedActivity removes the intent from the shadow's queue, so the assertNull below
        // sees only what the third call started.
        assertEquals(RegisterActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val u = User().apply { username = "dan" }
        UserManager.getInstance().saveUser(u)
        a.vip()
        assertEquals(VipActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The test expects the third call to see this change without a second saveUser.
        u.isVip = 1
        a.vip()
        assertEquals(1, a.calls)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun videoCloseReachesOnlyTheRequester() {
        adsOn()
        val a = gate(GateA::class.java)
        val b = gate(GateB::class.java)
        a.vip()
        // For a logged-out user, the membership choice is expected to lead to RegisterActivity.
        clickDialogText("开通会员")
        assertEquals(RegisterActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.vip()
        // The video choice is expected to end in one close event once the looper has idled.
        clickDialogText("观看视频")
        idle()
        // Expected result: one bus post, one callback on a, and none on b.
        assertEquals(listOf(1, 1, 0), listOf(closes, a.calls, b.calls))
    }

    @Test
    fun showVipAdSkipsAdWithinDelayAfterWatchedVideo() {
        adsOn()
        val a = gate(GateA::class.java)
        // calls stays 0 until idle(), so the callback after the ad is posted rather than made
        // directly.
        a.vipAd()
        assertEquals(0, a.calls)
        idle()
        assertEquals(1, a.calls)
        // Within the delay of the video just watched, the callback is immediate, with no idle
        // needed.
        a.vipAd()
        assertEquals(2, a.calls)
        // Moving the last watch back by a full WatchVideoDelay takes the third call out of the
        // skip window, so it waits for the ad again and calls stays 2.
        AdActivity.lastWatchVideo -= AdActivity.WatchVideoDelay
        a.vipAd()
        assertEquals(2, a.calls)
    }

    @Test
    fun bannerLandsUnderTheCameraBarAndDislikeRemovesIt() {
        adsOn()
        // The permissions are granted before launch so MainActivity finds them already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }.get()
        // Runs tasks due within the next second; after that, one banner is expected in the box.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val box = a.findViewById<FrameLayout>(R.id.bannerView)
        assertEquals(1, box.childCount)
        val bar = a.findViewById<View>(R.id.ll_bottom)
        // The bar must have a positive height and lie wholly above the banner box.
        assertTrue(bar.height > 0 && bar.top >= 0 && bar.bottom <= box.top)
        // A click on the banner opens a dialog whose first list item is expected to remove the
        // banner and dismiss the dialog.
        box.getChildAt(0).performClick()
        val d = ShadowDialog.getLatestDialog()
        (d.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        assertEquals(0, box.childCount)
        assertFalse(d.isShowing)
    }

    @Test
    fun cameraScreenClosesWithAdsOff() {
        AdConfig.adDisable = true
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // The activity is built and destroyed in one chain, so it is not added to screens. The
        // test passes if teardown with ads off completes.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup().destroy()
        assertTrue(c.get().isDestroyed)
    }
}
