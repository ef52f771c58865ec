/*
 * Robolectric tests for MainActivity's camera screen: the shutter with stickers, the aspect-ratio
 * popup, the countdown, back handling, the filter list and refused permissions. Each test builds a
 * fresh activity. A shot completes off the main thread, so tests poll ThisUtils.currentPhoto
 * through TestUtil.waitFor. Popup rows are found by searching every window's view tree for a
 * label, and idling the main looper lets posted work and timers run.
 */
package com.daltelor.watermark.today.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.daltelor.watermark.today.TestUtil
import com.daltelor.watermark.today.ad.AdConfig
import com.daltelor.watermark.today.adapter.FilterAdapter
import com.daltelor.watermark.today.util.ThisUtils
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.stickers.StickerUtils
import androidx.recyclerview.widget.RecyclerView
import com.daltelor.watermark.today.R
import com.zero.magicshow.stickers.StickerView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraScreenTest {
    @Before
    fun setUp() {
        // Static state is reset before each test, so a photo left by one test cannot satisfy
        // another test's wait.
        AdConfig.adDisable = true
        ThisUtils.currentPhoto = null
    }

    private fun main(granted: Boolean = true): MainActivity {
        // Granting camera and storage up front lets setup build the camera. With granted false
        // nothing is granted, so the activity has to ask.
        if (granted) shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.v(id: Int): View = findViewById(id)

    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Depth-first search returning the first TextView whose text equals the label exactly.
     */
    private fun find(v: View, text: String): View? {
        if (v is TextView && v.text == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the popup row labelled [text]. */
    private fun pick(text: String) {
        idle()
        // Newest windows are searched first, so the popup is checked before the main screen, which
        // may show the same label.
        var v = WindowInspector.getGlobalWindowViews().reversed().firstNotNullOf { find(it, text) }
        // Climbs to the nearest ancestor with a click listener, because the row, not its label,
        // handles the tap.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        idle()
    }

    private fun shoot(a: MainActivity): Bitmap {
        a.v(R.id.qib_photograph).performClick()
        TestUtil.waitFor { ThisUtils.currentPhoto != null }
        return ThisUtils.currentPhoto!!
    }

    @Test
    fun shotMergesStickersAndOpensPhoto() {
        val a = main()
        // A 60x60 red sticker. The test expects red at the photo's centre, where the sticker
        // lands, and no red at the corner.
        val red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        StickerUtils.addSticker(a.findViewById<StickerView>(R.id.sticker_view), BitmapDrawable(a.resources, red))
        a.v(R.id.qib_photograph).performClick()
        // The shutter stays disabled while a shot is in progress and is enabled again once the
        // photo exists.
        assertFalse(a.v(R.id.qib_photograph).isClickable)
        TestUtil.waitFor { ThisUtils.currentPhoto != null }
        val photo = ThisUtils.currentPhoto!!
        assertTrue(a.v(R.id.qib_photograph).isClickable)
        // The default 9:16 preview gives a height-to-width ratio of 16/9, about 1.78.
        assertEquals(16 / 9f, photo.height / photo.width.toFloat(), 0.01f)
        assertEquals(Color.RED, photo.getPixel(photo.width / 2, photo.height / 2))
        assertNotEquals(Color.RED, photo.getPixel(2, 2))
        assertEquals(PhotoActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // After a second the sticker is expected to be cleared and the sticker view unlocked.
        idle(1000)
        assertNull(a.findViewById<StickerView>(R.id.sticker_view).currentSticker)
        assertFalse(a.findViewById<StickerView>(R.id.sticker_view).isLocked)
    }

    @Test
    fun ratioPopupChangesPreviewOnce() {
        val a = main()
        val lp = { a.v(R.id.fl_main_container).layoutParams as ConstraintLayout.LayoutParams }
        a.v(R.id.qib_size).performClick(); pick("3:4")
        assertEquals("3:4", lp().dimensionRatio)
        // 0 is ConstraintLayout's PARENT_ID and -1 is UNSET. Choosing 3:4 pins the preview's
        // bottom to the parent, and choosing 9:16 releases it.
        assertEquals(0, lp().bottomToBottom)
        // A 3:4 preview gives a photo whose height is 4/3 of its width.
        assertEquals(4 / 3f, shoot(a).height / ThisUtils.currentPhoto!!.width.toFloat(), 0.01f)
        lp().dimensionRatio = "1:2" // a repeated choice must leave this probe alone
        a.v(R.id.qib_size).performClick(); pick("3:4")
        assertEquals("1:2", lp().dimensionRatio)
        a.v(R.id.qib_size).performClick(); pick("9:16")
        assertEquals("9:16", lp().dimensionRatio)
        assertEquals(-1, lp().bottomToBottom)
    }

    @Test
    fun countdownShootsAtZeroAndBlocksShutter() {
        val a = main()
        a.v(R.id.qib_countdown).performClick(); pick("3s")
        assertEquals("3", a.findViewById<TextView>(R.id.tv_countdown).text.toString())
        a.v(R.id.qib_photograph).performClick()
        // At 2100 ms the counter has gone 3, 2, 1 and still shows "1". No photo exists yet and the
        // shutter is locked. One more second reaches zero, the shot fires, and "3" comes back.
        idle(2100)
        assertEquals("1", a.findViewById<TextView>(R.id.tv_countdown).text.toString())
        assertFalse(a.v(R.id.qib_photograph).isClickable)
        assertNull(ThisUtils.currentPhoto)
        idle(1000)
        TestUtil.waitFor { ThisUtils.currentPhoto != null }
        assertTrue(a.v(R.id.qib_photograph).isClickable)
        assertEquals("3", a.findViewById<TextView>(R.id.tv_countdown).text.toString())
    }

    @Test
    fun backClosesOpenPanelFirst() {
        val a = main()
        a.v(R.id.qtv_filter).performClick(); idle()
        assertEquals(View.VISIBLE, a.v(R.id.ll_filter).visibility)
        // The first back press only closes the open filter panel; the second finishes the
        // activity.
        a.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals(View.GONE, a.v(R.id.ll_filter).visibility)
        assertFalse(a.isFinishing)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun filterPickMovesCheckAndSetsCamera() {
        val a = main()
        a.v(R.id.qtv_filter).performClick(); idle()
        val adapter = a.findViewById<RecyclerView>(R.id.recycler_filter).adapter as FilterAdapter
        val row = { i: Int -> a.findViewById<RecyclerView>(R.id.recycler_filter).findViewHolderForAdapterPosition(i)!!.itemView }
        row(2).performClick(); idle()
        assertEquals(2, adapter.baseCheckPosition)
        // A row's position indexes Constants.FILTER_TYPES directly.
        assertEquals(Constants.FILTER_TYPES[2], a.magicCameraView2!!.filter)
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.iv_item).visibility)
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.iv_item).visibility)
        // The camera is reset by hand, and tapping the already checked row must not apply its
        // filter again.
        a.magicCameraView2!!.setFilter(MagicFilterType.NONE)
        row(2).performClick(); idle()
        assertEquals(MagicFilterType.NONE, a.magicCameraView2!!.filter)
    }

    @Test
    fun refusedForGoodOpensSettings() {
        val a = main(granted = false)
        val req = shadowOf(a).lastRequestedPermission
        // Every answer is -1, PackageManager.PERMISSION_DENIED. The test expects this to be
        // treated as refused for good: the settings page opens, the flag is set and no camera is
        // built.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { -1 })
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).nextStartedActivity.action)
        assertTrue(a.turnSystemPermission)
        assertNull(a.magicCameraView2)
    }
}
