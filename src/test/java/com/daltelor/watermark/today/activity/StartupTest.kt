/*
 * Tests the startup path. StartActivity asks for privacy consent once, storing "first" in the
 * "LuckyPrivacy" preferences, then opens LauncherActivity. The launcher queries the backend for ad
 * config and then opens MainActivity. The system property "watermark.baseUrl" selects the backend.
 * script() points it at a MockWebServer whose answer each test writes; one test uses BackendServer
 * instead. setUp resets static AdConfig and AdActivity values, because the launcher overwrites
 * them and they outlive a test. Assertions cover the ad switch, the splash and banner code ids,
 * and WatchVideoDelay.
 */
package com.daltelor.watermark.today.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.ad.AdActivity
import com.daltelor.watermark.today.ad.AdConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    private var backend: BackendServer? = null
    private var scripted: MockWebServer? = null
    /**
     * Form bodies of the config queries, in the order they arrived.
     */
    private val configRequests = mutableListOf<String>()
    /**
     * Saved so tearDown can put back the value the test run started with.
     */
    private val baseUrl = System.getProperty("watermark.baseUrl")

    @Before
    fun setUp() {
        AdConfig.setAdAppId("1")
        AdConfig.setSplashCodeId("splash")
        AdConfig.adDisable = false
        AdConfig.vacation = 0
        // A 1 ms value that no config produces, so any other value afterwards shows the launcher
        // set it.
        AdActivity.WatchVideoDelay = 1L
    }

    @After
    fun tearDown() {
        backend?.stop()
        scripted?.shutdown()
        System.setProperty("watermark.baseUrl", baseUrl)
    }

    /** A backend whose config answer the test writes; it records each config key asked for. */
    private fun script(status: Int, body: String) {
        scripted = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val form = request.body.readUtf8()
                    // A request whose form mentions serviceQQ gets a 404 and is not recorded, so
                    // configRequests counts only config queries.
                    if (form.contains("serviceQQ")) return MockResponse().setResponseCode(404)
                    configRequests.add(form)
                    return MockResponse().setResponseCode(status).setBody(body)
                }
            }
            start()
        }
        System.setProperty("watermark.baseUrl", scripted!!.url("/m/").toString())
    }

    /**
     * Builds a config answer with fixed per-channel values in "obj". For example, "s1" under
     * huawei and "b1" under oppo later become the splash and banner code ids.
     */
    private fun config(closeAd: Int, vacation: Int, status: String, vivo: String, code: Int = 200) =
        """{"code":$code,"closeAd":$closeAd,"vacation":$vacation,"obj":{"appName":"app1","huawei":"s1",""" +
                """"vivo":"$vivo","xiaomi":"d1","oppo":"b1","status":"$status"}}"""

    /** Runs the launcher until it opens the next screen, and returns that screen's class name. */
    private fun launchUntilNext(): String {
        // Each pass checks for a started activity and fails after 15 s. It advances the main
        // looper 100 ms and sleeps 20 ms of real time, so work finishing on network threads can
        // post back.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 15000
        while (true) {
            val next = shadowOf(launcher).nextStartedActivity
            if (next != null) {
                assertTrue(launcher.isFinishing)
                return next.component!!.className
            }
            assertTrue("launcher never moved on", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun consentPrefs() = RuntimeEnvironment.getApplication()
            .getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)

    /**
     * Returns the screen and what it started during setup. The second value is null when setup
     * stopped at the consent dialog.
     */
    private fun startScreen(): Pair<Activity, Intent?> {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        return start to shadowOf(start).nextStartedActivity
    }

    @Test
    fun firstRunConsentAgreeOpensLauncherAndLaterRunsSkipIt() {
        val (start, opened) = startScreen()
        assertNull(opened)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.positive).performClick()
        assertFalse(consentPrefs().getBoolean("first", true))
        assertEquals(LauncherActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)

        // Consent is now stored, so the second start goes straight to the launcher. The
        // shown-dialog count staying at 1 proves no new dialog appeared.
        val (again, next) = startScreen()
        assertEquals(LauncherActivity::class.java.name, next!!.component!!.className)
        assertTrue(again.isFinishing)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun declineClosesWithoutStoringConsent() {
        val (start, _) = startScreen()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.negtive).performClick()
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).nextStartedActivity)
        assertTrue(consentPrefs().getBoolean("first", true))
    }

    @Test
    fun launcherAppliesBackendConfigAndOpensMain() {
        backend = BackendServer.start()
        assertEquals(MainActivity::class.java.name, launchUntilNext())
        assertTrue(backend!!.requests("api/queryConfigByKey") >= 1)
        // Expected values are read from the resource backend/backend-data.json, under "config" and
        // then the package-name entry, rather than written into the test.
        val entry = Gson().fromJson(javaClass.classLoader!!.getResource("backend/backend-data.json").readText(),
                JsonObject::class.java).getAsJsonObject("config").getAsJsonObject("com.daltelor.watermark.today")
        assertEquals(entry.getAsJsonObject("obj")["huawei"].asString, AdConfig.getSplashCodeId())
        assertEquals(entry.getAsJsonObject("obj")["oppo"].asString, AdConfig.getBannerCodeId())
        // vacation indexes this list: 0 gives 120000 ms, 1 gives 60000 ms and 2 gives 30000 ms.
        assertEquals(listOf(120000L, 60000L, 30000L)[entry["vacation"].asInt], AdActivity.WatchVideoDelay)
    }

    @Test
    fun unreachableBackendOpensMainAfterThreeRequests() {
        // Every config query gets a 500. The launcher gives up after three attempts and still
        // opens main.
        script(500, "")
        assertEquals(MainActivity::class.java.name, launchUntilNext())
        assertEquals(3, configRequests.size)
    }

    @Test
    fun closeAdMinusOneTurnsAdsOffWhenTheChannelEntryIsThisVersion() {
        script(200, config(closeAd = -1, vacation = 1, status = "1", vivo = "1.6"))
        assertEquals(MainActivity::class.java.name, launchUntilNext())
        // With the app id "1" from setUp, the query key is the package name. The stored-app-id
        // test instead sees its own id as the key.
        assertTrue(configRequests[0].contains("key=com.daltelor.watermark.today"))
        assertTrue(AdConfig.adDisable)
        assertEquals("s1", AdConfig.getSplashCodeId())
        assertEquals("b1", AdConfig.getBannerCodeId())
        // vacation 1 selects 60000 ms.
        assertEquals(60000L, AdActivity.WatchVideoDelay)
    }

    @Test
    fun vivoChannelFollowsCloseAdAndVacationSetsTheDelay() {
        script(200, config(closeAd = 1, vacation = 2, status = "1", vivo = "1.0"))
        launchUntilNext()
        assertTrue(AdConfig.adDisable)
        // vacation 2 selects 30000 ms.
        assertEquals(30000L, AdActivity.WatchVideoDelay)
    }

    @Test
    fun statusZeroForcesWorkdayDelayAndAdsStayOn() {
        script(200, config(closeAd = 0, vacation = 2, status = "0", vivo = "1.0"))
        assertEquals(MainActivity::class.java.name, launchUntilNext())
        assertFalse(AdConfig.adDisable)
        // Status "0" resets vacation to 0, so the delay is 120000 ms even though the answer said
        // 2.
        assertEquals(0, AdConfig.vacation)
        assertEquals(120000L, AdActivity.WatchVideoDelay)
    }

    @Test
    fun storedAppIdQueryTurnsAdsOffOnStatusZeroWithVersionMatch() {
        AdConfig.setAdAppId("stored")
        script(200, config(closeAd = 0, vacation = 0, status = "0", vivo = "1.6"))
        launchUntilNext()
        assertTrue(configRequests[0].contains("key=stored"))
        assertTrue(AdConfig.adDisable)
        // The splash id stays "splash" from setUp, so huawei's "s1" is not applied on this path.
        assertEquals("splash", AdConfig.getSplashCodeId())
    }
}
