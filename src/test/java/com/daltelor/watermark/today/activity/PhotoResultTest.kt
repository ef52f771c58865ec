/*
 * Tests for PhotoActivity, the screen that shows ThisUtils.currentPhoto and offers save, share and
 * retake. setUp turns ads off, grants MANAGE_EXTERNAL_STORAGE and puts a 90 by 160 bitmap into
 * currentPhoto before each screen is built. jpgs() lists the .jpg files in the external Pictures
 * directory, so a test can see what a button wrote. Each test checks some mix of written files,
 * toast text, whether the activity finishes, and the state of the shared bitmap.
 */
package com.daltelor.watermark.today.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.ad.AdConfig
import com.daltelor.watermark.today.util.ThisUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhotoResultTest {
    /**
     * The bitmap's sides differ (90 by 160), so a decoded height of 160 shows the saved file holds
     * this bitmap, uncropped and upright.
     */
    private val photo = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888)
    /**
     * Yields an empty list when the Pictures directory does not exist yet, because listFiles()
     * then returns null.
     */
    private fun jpgs() = java.io.File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
        .listFiles()?.filter { it.name.endsWith(".jpg") } ?: emptyList()

    @Before
    fun setUp() {
        AdConfig.adDisable = true
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ThisUtils.currentPhoto = photo
    }

    private fun photoScreen() = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()

    @Test
    fun saveWritesJpg() {
        val a = photoScreen()
        a.findViewById<android.view.View>(R.id.qtv_save).performClick()
        val saved = jpgs().single()
        assertEquals(160, BitmapFactory.decodeFile(saved.path).height)
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun saveWithoutPermissionWritesNothingAndStays() {
        // Overrides the grant made in setUp, for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val a = photoScreen()
        a.findViewById<android.view.View>(R.id.qtv_save).performClick()
        assertTrue(jpgs().isEmpty())
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }

    @Test
    fun shareSendsTheFileAndSaveThenWritesNoCopy() {
        val a = photoScreen()
        a.findViewById<android.view.View>(R.id.qtv_share).performClick()
        // The started activity is a chooser, and the ACTION_SEND intent sits inside its
        // EXTRA_INTENT.
        val send = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(jpgs().single().name, uri.lastPathSegment)
        a.findViewById<android.view.View>(R.id.qtv_save).performClick()
        // Sharing already wrote one jpg, and saving afterwards still leaves exactly one, so save
        // reuses the shared file.
        assertEquals(1, jpgs().size)
    }

    @Test
    fun retakeRecyclesAndClears() {
        val a = photoScreen()
        a.findViewById<android.view.View>(R.id.qtv_rephotograph).performClick()
        // Retaking recycles the shared bitmap and clears currentPhoto before the screen finishes.
        assertTrue(photo.isRecycled)
        assertNull(ThisUtils.currentPhoto)
        assertTrue(a.isFinishing)
    }

    @Test
    fun noPhotoClosesWithToast() {
        // With no current photo, the screen finishes during setup and shows a toast.
        ThisUtils.currentPhoto = null
        assertTrue(photoScreen().isFinishing)
        assertEquals("拍摄失败！", ShadowToast.getTextOfLatestToast())
    }
}
