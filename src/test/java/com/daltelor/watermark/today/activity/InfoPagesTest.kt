/*
 * Robolectric tests for the feedback, about and PrivacyActivity pages; the policy tests run
 * against a local BackendServer. Type 0 is expected to load the policy text from api/getPolicy, or
 * the bundled privacy_policy.html when the server is down or the text is empty. Types 1 and 2 load
 * bundled pages and, once a page finishes, call JavaScript setters that must be defined in that
 * page. JsShadow collects those scripts so the test can see all of them.
 */
package com.daltelor.watermark.today.activity

import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.TestUtil
import com.daltelor.watermark.today.loginAndVip.LoginConfig
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

/** Records every script, where the framework shadow keeps only the last. */
@Implements(WebView::class)
class JsShadow : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // Scripts are only ever appended. Tests clear the list before the page load they inspect.
        scripts += script
    }
    /**
     * A single static list shared by every WebView and every test.
     */
    companion object { val scripts = ArrayList<String>() }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JsShadow::class])
class InfoPagesTest {
    /**
     * Started only by the policy tests; stop skips it when it is null.
     */
    private var server: BackendServer? = null

    @After
    fun stop() { server?.stop() }

    @Test
    fun feedbackThanksAndCloses() {
        // Submitting with nothing typed is still expected to thank the user and close the page.
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.submit).performClick()
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun aboutShowsVersionAndQQ() {
        val a = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("V1.6", a.findViewById<TextView>(R.id.tv_app_version).text.toString())
        assertTrue(a.findViewById<TextView>(R.id.tv_customer_service).text.endsWith(LoginConfig.ServiceQQ))
    }

    private fun openView(type: Int): WebView {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PrivacyActivity.showRule(host, type)
        // Launched with the very intent showRule started, so its extras match real navigation.
        val a = Robolectric.buildActivity(PrivacyActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        return a.findViewById(R.id.webView)
    }

    private fun open(type: Int) = shadowOf(openView(type))

    private fun setPolicy(text: String) {
        // Reaches the server's private data object by reflection and changes the policy text it
        // serves.
        val f = BackendServer::class.java.getDeclaredField("data").apply { isAccessible = true }
        (f.get(server) as JsonObject).addProperty("policy", text)
    }

    @Test
    fun policyComesFromBackend() {
        server = BackendServer.start()
        setPolicy("<p>甲方条款</p>")
        val web = open(0)
        TestUtil.waitFor { web.lastLoadDataWithBaseURL != null }
        // The expected data lacks the <p> tags, so the page must strip markup before loading the
        // text.
        assertEquals("甲方条款", web.lastLoadDataWithBaseURL.data.trim())
        // The policy must be fetched exactly once per opening.
        assertEquals(1, server!!.requests("api/getPolicy"))
    }

    @Test
    fun policyFallsBackToBundledPage() {
        server = BackendServer.start()
        // Two fallback cases in turn: the server down, then the server up but serving an empty
        // policy. Neither may load inline data.
        server!!.setDown(true)
        val down = open(0)
        TestUtil.waitFor { down.lastLoadedUrl != null }
        server!!.setDown(false)
        setPolicy("")
        val empty = open(0)
        TestUtil.waitFor { empty.lastLoadedUrl != null }
        for (web in listOf(down, empty)) {
            assertEquals("file:///android_asset/privacy_policy.html", web.lastLoadedUrl)
            assertEquals(null, web.lastLoadDataWithBaseURL)
        }
    }

    @Test
    fun agreementAndVipPagesGetTheirSetters() {
        for ((type, page) in listOf(1 to "user_agreement.html", 2 to "vip.html")) {
            val view = openView(type)
            val web = shadowOf(view)
            assertEquals("file:///android_asset/$page", web.lastLoadedUrl)
            JsShadow.scripts.clear()
            // The finish hook is fired by hand, so the page's setters run and get recorded.
            web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
            val html = view.context.assets.open(page).reader().readText()
            // Keeps the function name before '(': "setqq('...')" becomes "setqq".
            val names = JsShadow.scripts.map { it.substringBefore('(') }
            assertTrue(names.size >= 3 && names.all { html.contains("function $it(") })
            // Only the VIP page (type 2) gets the service QQ and setVipContent.
            assertEquals(type == 2, JsShadow.scripts.contains("setqq('${LoginConfig.ServiceQQ}')"))
            assertEquals(type == 2, names.contains("setVipContent"))
        }
    }
}
