/*
 * Tests WatermarkEditorActivity, which fills the template chosen by the "type" extra with time,
 * date, weather, text and location, and tests PickerLocationActivity's place search. The Geo
 * shadow answers every listener-based Geocoder lookup at once with Geo.found. locate() pushes a
 * GPS fix through the shadow LocationManager. Editor rows open NumberPicker dialogs, reached
 * through view tags, or an InputDialog, and confirming writes into the template's TextViews. setUp
 * and tearDown reset the static ad flag, the current watermark, the user and Geo.found, which all
 * persist across tests.
 */
package com.daltelor.watermark.today.activity

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.LocationClient
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.ad.AdConfig
import com.daltelor.watermark.today.entity.LocationModel
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.model.User
import com.daltelor.watermark.today.util.ThisUtils
import com.daltelor.watermark.today.view.InputDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.zero.magicshow.stickers.StickerView
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp", shadows = [WatermarkEditorTest.Geo::class])
class WatermarkEditorTest {
    /** Geocoder answering with [found], the addresses the test sets. */
    @Implements(Geocoder::class)
    class Geo {
        /**
         * Lives in a companion object, so a test can set it before the activity exists; tearDown
         * empties it.
         */
        companion object { var found = listOf<Address>() }
        /**
         * Both lookups ignore their arguments and call the listener synchronously with the same
         * list.
         */
        @Implementation fun getFromLocation(la: Double, lo: Double, n: Int, l: Geocoder.GeocodeListener) = l.onGeocode(found)
        @Implementation fun getFromLocationName(s: String, n: Int, l: Geocoder.GeocodeListener) = l.onGeocode(found)
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        AdConfig.adDisable = true
        ThisUtils.currentWatermark = null
        // Agreed before any LocationClient is created, as the Baidu location SDK requires.
        LocationClient.setAgreePrivacy(true)
        shadowOf(app).grantPermissions(permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION,
            permission.CAMERA, permission.MANAGE_EXTERNAL_STORAGE)
    }

    @After fun tearDown() {
        AdConfig.adDisable = false
        UserManager.getInstance().logOut()
        Geo.found = listOf()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idling after setup lets start-up work posted to the main looper finish before assertions.
     */
    private fun editor(intent: Intent) =
        Robolectric.buildActivity(WatermarkEditorActivity::class.java, intent).setup().get().also { idle() }
    private fun open(type: Int) = editor(Intent(app, WatermarkEditorActivity::class.java).putExtra("type", type))
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.row(id: Int, i: Int) =
        findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Idling after the click makes sure the dialog the row opens is showing before pick or input
     * looks for it.
     */
    private fun Activity.tap(i: Int) { row(R.id.recycler_watermark_editor, i).performClick(); idle() }
    /**
     * Sets each NumberPicker found by its tag in the latest dialog, then clicks the view tagged
     * "ok".
     */
    private fun pick(vararg values: Pair<String, Int>) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        values.forEach { (tag, v) -> root.findViewWithTag<NumberPicker>(tag).value = v }
        root.findViewWithTag<View>("ok").performClick()
        idle()
    }
    /**
     * Every address shares the same province, city, district, street and number; only the address
     * line, feature name and coordinates vary.
     */
    private fun place(line: String, name: String = "", lat: Double = 0.0, lon: Double = 0.0) = Address(Locale.CHINA).apply {
        setAddressLine(0, line); adminArea = "浙江省"; locality = "杭州市"; subLocality = "西湖区"
        thoroughfare = "文三路"; subThoroughfare = "90号"; featureName = name; latitude = lat; longitude = lon
    }
    /**
     * The fix goes to registered listeners, and idle runs the geocoding and the text updates it
     * triggers.
     */
    private fun locate(lat: Double, lon: Double) {
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })
        idle()
    }

    @Test fun templateOpensEditorWhoseSureBecomesSticker() {
        // The user is saved as VIP before the template list is used.
        UserManager.getInstance().saveUser(User().apply { isVip = 1 })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.qtv_watermark).performClick()
        // Advances the looper one second, so delayed tasks the click posted also run, not only
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.row(R.id.recycler_watermark, 3).performClick()
        idle()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(WatermarkEditorActivity::class.java.name, request.component!!.className)
        assertEquals(3, request.getIntExtra("type", -1))

        val editor = editor(request)
        editor.findViewById<View>(R.id.top_bar_right_image).performClick()
        val mark = ThisUtils.currentWatermark!!
        // The bitmap is as wide as the ll_watermark_editor4 view, so confirming captures that
        // template view.
        assertEquals(editor.findViewById<View>(R.id.ll_watermark_editor4).width, mark.width)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertTrue(editor.isFinishing)

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        val sticker = main.findViewById<StickerView>(R.id.sticker_view).currentSticker!!
        // The exact bitmap object from ThisUtils becomes the sticker's drawable.
        assertSame(mark, (sticker.drawable as BitmapDrawable).bitmap)
    }

    @Test fun pickersWriteValuesAndPrefixMovesWhenDateHidden() {
        val a = open(6)
        a.tap(0)
        pick("hour" to 9, "minute" to 5)
        // One picked time is written to the time views of several templates.
        assertEquals("09:05", a.text(R.id.tv_time7))
        assertEquals("09:05", a.text(R.id.tv_time1))
        a.tap(1)
        // Month 3 shows as "03", so the month picker is 1-based; 7 March 2024 is a Thursday.
        pick("year" to 2024, "month" to 3, "day" to 7)
        assertEquals("拍摄时间：2024.03.07", a.text(R.id.tv_date7))
        assertEquals("时间：2024年03月07日", a.text(R.id.tv_date6))
        assertEquals("2024-03-07", a.text(R.id.tv_date2))
        assertEquals("星期四", a.text(R.id.tv_week2))

        // Hiding the date row moves its prefix onto the time text, and a new time keeps that
        // prefix.
        a.row(R.id.recycler_watermark_editor, 1).findViewById<View>(R.id.iv_item).performClick()
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_date7).visibility)
        assertEquals("拍摄时间：09:05", a.text(R.id.tv_time7))
        a.tap(0)
        pick("hour" to 10, "minute" to 30)
        assertEquals("拍摄时间：10:30", a.text(R.id.tv_time7))
    }

    @Test fun type1WeatherAndTemperaturePickers() {
        val a = open(1)
        a.tap(2)
        pick("option" to 2)
        assertEquals("阴", a.text(R.id.tv_weather2))
        a.tap(3)
        // Option 50 shows 0℃, so option values are offset from the degrees shown.
        pick("option" to 50)
        assertEquals("0℃", a.text(R.id.tv_temperature2))
    }

    /**
     * Checks the prefilled text, types, confirms and returns the dialog, so the caller can see
     * whether it closed.
     */
    private fun input(a: Activity, row: Int, prefilled: String, typed: String): InputDialog {
        a.tap(row)
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        val et = dialog.findViewById<EditText>(R.id.et_dialog)
        assertEquals(prefilled, et.text.toString())
        et.setText(typed)
        dialog.findViewById<View>(R.id.qtv_dialog_sure).performClick()
        idle()
        return dialog
    }

    @Test fun customTextAndCompanyGoThroughInputDialog() {
        val a = open(4)
        // Confirming empty input keeps the dialog open, shows a QMUITipDialog and leaves the old
        // text. Confirming real text afterwards closes the dialog.
        val empty = input(a, 2, "自定义内容", "")
        assertTrue(empty.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() is QMUITipDialog)
        assertEquals("自定义内容", a.text(R.id.tv_content5))
        empty.findViewById<EditText>(R.id.et_dialog).setText("巡检记录")
        empty.findViewById<View>(R.id.qtv_dialog_sure).performClick()
        assertFalse(empty.isShowing)
        assertEquals("巡检记录", a.text(R.id.tv_content5))

        val b = open(7)
        // The type 7 company row starts as "******"; the confirmed name is shown after a label.
        assertFalse(input(b, 2, "******", "某某公司").isShowing)
        assertEquals("公司名称：某某公司", b.text(R.id.tv_company8))
    }

    @Test fun locationFillsAddressAndCoordinatesWithoutLeadingChina() {
        Geo.found = listOf(place("中国浙江省杭州市西湖区文三路90号"))
        val a = open(7)
        // The geocoder's address line starts with the country, and the editor drops it. Decimal
        // coordinates round to four places (30.27416 gives 30.2742). tv_tude4 rounds to two places
        // and shows the fraction digits after the degree sign (120.15516 gives 120°16).
        locate(30.27416, 120.15516)
        assertEquals("工程地点：西湖区文三路90号", a.text(R.id.tv_addr8))
        assertEquals("工作地点：浙江省杭州市西湖区文三路90号", a.text(R.id.tv_addr7))
        assertEquals("浙江省·杭州市", a.text(R.id.tv_addr4))
        assertEquals("经度：120.1552°E", a.text(R.id.tv_longitude8))
        assertEquals("纬度：30.2742°N", a.text(R.id.tv_latitude8))
        assertEquals("北纬\n30°27\n东经\n120°16", a.text(R.id.tv_tude4))
    }

    @Test fun pickedAddressWinsOverLaterLocation() {
        Geo.found = listOf(place("中国浙江省杭州市西湖区文三路90号"))
        val a = open(0)
        a.tap(2)
        val request = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(PickerLocationActivity::class.java.name, request.component!!.className)
        val picked = LocationModel("浙江省", "杭州市", "西湖区", "黄龙体育中心", 30.27, 120.13)
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("location", picked))
        assertEquals("浙江省杭州市西湖区黄龙体育中心", a.text(R.id.tv_addr1))
        // A later GPS fix leaves the picked address unchanged.
        locate(30.0, 120.0)
        assertEquals("浙江省杭州市西湖区黄龙体育中心", a.text(R.id.tv_addr1))
    }

    @Test fun searchListsPlacesAndPickReturnsLocation() {
        Geo.found = listOf(place("a", "西湖文化广场", 30.28, 120.16), place("b", "西湖银泰", 30.25, 120.17))
        val a = Robolectric.buildActivity(PickerLocationActivity::class.java).setup().get()
        // onEditorAction with IME_ACTION_SEARCH starts the search as the keyboard's search key
        // would; Geo returns both places.
        a.findViewById<EditText>(R.id.et_search).apply { setText("西湖") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals(2, a.findViewById<RecyclerView>(R.id.recycler_location).adapter!!.itemCount)
        assertEquals("西湖银泰", (a.row(R.id.recycler_location, 1).findViewById<TextView>(R.id.tv_item1)).text)
        a.row(R.id.recycler_location, 1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val res = shadowOf(a).resultIntent.getParcelableExtra<LocationModel>("location")!!
        // The result takes province, city and district from the Address, its feature name as the
        // address, and its latitude and longitude unchanged.
        assertEquals(listOf("浙江省", "杭州市", "西湖区", "西湖银泰"), listOf(res.province, res.city, res.district, res.address))
        assertEquals(30.25, res.latitude, 0.0)
        assertEquals(120.17, res.longitude, 0.0)
    }

    @Test fun weekAndCoordinateFormats() {
        // The month is 0-based and the date rolls over: (2024, 2, 10) is 10 March, a Sunday, and
        // day 32 of January becomes 1 February, a Thursday.
        assertEquals("星期天", ThisUtils.getWeek(2024, 2, 10))
        assertEquals("星期四", ThisUtils.getWeek(2024, 0, 32))
        assertEquals("31°23", ThisUtils.getLocationTude(31.2345))
        assertEquals("31°2", ThisUtils.getLocationTude(31.2))
        // With a suffix, the value is rounded to four places and the suffix is appended directly,
        // so 116.40739 gives "116.4074E".
        assertEquals("116.4074E", ThisUtils.getLocationTude(116.40739, "E"))
    }
}
