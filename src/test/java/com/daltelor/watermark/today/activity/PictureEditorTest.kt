/*
 * Tests PictureEditorActivity with native graphics, so bitmaps hold real drawn pixels. A 320 by
 * 320 blue PNG is opened. A watermark template is applied by returning a green bitmap through the
 * watermark editor's result. Text stickers are added through InputDialog, and save hands the
 * merged picture to PhotoActivity through ThisUtils.currentPhoto. Two smaller tests cover
 * TypefaceAdapter ignoring a font that finishes loading after its row was rebound, and
 * TxtColorAdapter refusing to re-check the same position.
 */
package com.daltelor.watermark.today.activity

import android.Manifest.permission
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.adapter.TxtColorAdapter
import com.daltelor.watermark.today.adapter.TypefaceAdapter
import com.daltelor.watermark.today.util.ThisUtils
import com.daltelor.watermark.today.view.InputDialog
import com.zero.magicshow.stickers.StickerView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureEditorTest {

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.clickItem(id: Int, i: Int) =
        findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(i)!!.itemView.performClick()

    /**
     * Opens the input dialog, confirms the text, and returns the width of the new sticker's
     * bitmap. The width changes with the typeface, so comparing widths shows whether a font was
     * applied.
     */
    private fun PictureEditorActivity.addText(text: String): Int {
        click(R.id.qtv_txt_input)
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        dialog.findViewById<EditText>(R.id.et_dialog).setText(text)
        dialog.findViewById<View>(R.id.qtv_dialog_sure).performClick()
        return (findViewById<StickerView>(R.id.sticker_view).currentSticker.drawable as BitmapDrawable).bitmap.width
    }

    @Test
    fun textAndWatermarkAreMergedOntoThePicture() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION)
        val file = File(app.cacheDir, "p.png")
        Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // show() starts the editor from the host with the file path. That started intent is then
        // used to build the editor.
        PictureEditorActivity.show(host, file.path)
        val editor = Robolectric.buildActivity(PictureEditorActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        // Runs the pending main-looper tasks, so the panel a click opens is populated before its
        // rows are clicked.
        val idle = { shadowOf(Looper.getMainLooper()).idle() }

        editor.click(R.id.qtv_watermark)
        idle()
        editor.clickItem(R.id.recycler_watermark, 0)
        val launch = shadowOf(editor).nextStartedActivityForResult.intent
        // Template row 0 opens the watermark editor for a result with type 0.
        assertEquals(0, launch.getIntExtra("type", -1))
        // The green bitmap must be in currentWatermark before RESULT_OK is delivered. Receiving
        // the result is what puts it onto the picture.
        ThisUtils.currentWatermark = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        shadowOf(editor).receiveResult(launch, Activity.RESULT_OK, null)

        editor.click(R.id.qtv_text)
        idle()
        val systemWidth = editor.addText("Hi")
        editor.clickItem(R.id.recycler_typeface, 1)
        // The later check for strongly red pixels depends on the colour chosen at this row.
        editor.clickItem(R.id.recycler_txt_color, 3)
        assertNotEquals(systemWidth, editor.addText("Hi"))

        editor.click(R.id.qtv_save)
        assertEquals(PhotoActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
        val photo = ThisUtils.currentPhoto!!
        // Copies all 102,400 pixels (320 × 320) of the merged photo.
        val pixels = IntArray(320 * 320).also { photo.getPixels(it, 0, 320, 0, 0, 320, 320) }
        assertTrue(pixels.any { it == Color.GREEN })
        assertTrue(pixels.any { Color.red(it) > 200 && Color.green(it) < 80 && Color.blue(it) < 80 })
        // The top-left pixel stays blue, so neither sticker covers the corner at (0, 0).
        assertEquals(Color.BLUE, pixels[0])
    }

    @Test
    fun fontLoadedAfterTheRowIsReboundIsNotApplied() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Position 0 is the empty entry and position 1 is a font file. Binding 1 starts a font
        // load, and rebinding the same holder to 0 before that load ends must leave the default
        // typeface.
        val adapter = TypefaceAdapter(listOf("", "fonts/fonts01.ttf"))
        val list = RecyclerView(host).also { it.layoutManager = LinearLayoutManager(host); it.adapter = adapter }
        val looper = shadowOf(Looper.getMainLooper()).also { it.idle() }
        val holder = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(holder, 1)
        adapter.onBindViewHolder(holder, 0)
        // Waits up to 10 s of real time for the background load to post work to the main looper,
        // then runs that work so a late result would show.
        val end = System.currentTimeMillis() + 10000
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(20)
        looper.idle()
        assertSame(Typeface.DEFAULT, holder.getView<TextView>(R.id.tv_item).typeface)
    }

    @Test
    fun checkedPositionAgainReturnsFalse() {
        val adapter = TxtColorAdapter()
        // Returns true only when the checked position changes; repeating 2 returns false and keeps
        // 2.
        assertTrue(adapter.updateCheckPosition(2))
        assertFalse(adapter.updateCheckPosition(2))
        assertEquals(2, adapter.baseCheckPosition)
    }
}
