package com.daltelor.watermark.today.loginAndVip

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.TestUtil
import com.daltelor.watermark.today.activity.PrivacyActivity
import com.daltelor.watermark.today.ad.AdConfig
import com.daltelor.watermark.today.loginAndVip.ui.VipActivity
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VipPurchaseTest : AccountTestBase() {

    @After
    fun reset() {
        PayTask.testAnswerPaid(false)
        WXAPIFactory.testAnswerPaid(false)
        AdConfig.isShowAd = true
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Logged-in "carol" on VipActivity with its prices loaded. */
    private fun vip(): VipActivity {
        // The User returned by addUser is saved locally, so carol is logged in with her
        // server-side data.
        UserManager.getInstance().saveUser(server.addUser("carol", "123456"))
        val a = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        // Prices arrive asynchronously; a filled third name means the whole list is shown.
        TestUtil.waitFor { text(a, R.id.name3).isNotEmpty() }
        return a
    }

    @Test
    fun pricesPlansAndPaymentChoice() {
        val a = vip()
        assertEquals(listOf("永久会员", "¥68", "¥198", "年度会员", "¥38", "月度会员", "¥12"),
            listOf(R.id.name1, R.id.price1, R.id.originalPrice1, R.id.name2, R.id.price2, R.id.name3, R.id.price3).map { text(a, it) })
        // The first plan is selected by default, so the button shows its price.
        assertEquals("¥68  开通VIP", text(a, R.id.openVip))
        // Choosing another plan updates both the button text and the selection state.
        click(a, R.id.vipLayout2)
        assertEquals("¥38  开通VIP", text(a, R.id.openVip))
        assertTrue(a.findViewById<View>(R.id.vipLayout2).isSelected && !a.findViewById<View>(R.id.vipLayout1).isSelected)
        click(a, R.id.payAli)
        // createdFromResId tells which image each payment button now shows.
        assertEquals(R.mipmap.login_vip_ali_pay_sel, shadowOf(a.findViewById<ImageView>(R.id.payAli).drawable).createdFromResId)
        assertEquals(R.mipmap.login_vip_wechat_pay_nor, shadowOf(a.findViewById<ImageView>(R.id.payWechat).drawable).createdFromResId)
    }

    @Test
    fun notThreePlansShowsRetry() {
        val mock = MockWebServer()
        // Two answers are queued, one for the first load and one for the retry. Each holds a
        // single product, so both loads fail the three-plan check.
        repeat(2) { mock.enqueue(MockResponse().setBody("""{"code":200,"obj":[{"productName":"永久会员","productPrice":"68"}]}""")) }
        // The test expects VipActivity to send its requests to the base URL in this property;
        // requestCount confirms it.
        System.setProperty("watermark.baseUrl", mock.url("/m/").toString())
        val a = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        TestUtil.waitFor { dialogText().contains("会员数据加载失败") }
        clickDialogText("重试")
        TestUtil.waitFor { mock.requestCount == 2 }
        // The single product is never shown.
        assertEquals("", text(a, R.id.name1))
        mock.shutdown()
    }

    @Test
    fun unpaidAnswerChangesNothing() {
        val a = vip()
        // Both payment ways are tried with unpaid answers; the dialog text must match exactly.
        for (pay in listOf(R.id.payWechat, R.id.payAli)) {
            click(a, pay)
            click(a, R.id.openVip)
            TestUtil.waitFor { dialogText() == "支付失败" }
        }
        // An unpaid answer sends no updateVip, grants no VIP, keeps the screen open and keeps ads
        // on.
        assertEquals(0, server.requests("api/updateVip"))
        assertFalse(UserManager.getInstance().isVip || a.isFinishing)
        assertTrue(AdConfig.isShowAd)
    }

    @Test
    fun paidAnswerOpensVip() {
        WXAPIFactory.testAnswerPaid(true)
        val a = vip()
        // No payment button is clicked, so the default payment way is used, and the paid answer is
        // set for WeChat.
        click(a, R.id.vipLayout3)
        click(a, R.id.openVip)
        TestUtil.waitFor { a.isFinishing }
        assertEquals(1, server.requests("api/updateVip"))
        assertEquals(1, server.user("carol")!!.isVip)
        UserManager.getInstance().initUser()
        val u = UserManager.getInstance().curUser
        // vipType is the value VipConfig maps from the monthly plan's name. The password is
        // unchanged and no failure is flagged.
        assertEquals(listOf(1, VipConfig.getVipValueByText("月度会员"), MD5_123456, false), listOf(u.isVip, u.vipType, u.password, u.isOpenVipFaild))
        assertFalse(AdConfig.isShowAd)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun updateVipFailingStillOpensVip() {
        PayTask.testAnswerPaid(true)
        val a = vip()
        // The server goes down only after the prices have loaded, so only the update after payment
        // fails.
        server.setDown(true)
        click(a, R.id.payAli)
        click(a, R.id.openVip)
        // Each wait step advances the main looper by a second so delayed work can run. The test
        // then expects exactly four updateVip requests.
        TestUtil.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); a.isFinishing }
        assertEquals(4, server.requests("api/updateVip"))
        UserManager.getInstance().initUser()
        val u = UserManager.getInstance().curUser
        // Even though the update failed, the local user is VIP, carries the failure flag and has
        // an order number.
        assertTrue(u.isOpenVipFaild && u.isVip == 1 && u.orderNo.isNotEmpty())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun buyNowOpensVipNotice() {
        val a = vip()
        click(a, R.id.buyNow)
        val i = shadowOf(a).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, i.component!!.className)
        // The notice screen is PrivacyActivity opened with type 2.
        assertEquals(2, i.getIntExtra("type", -1))
    }
}
