/*
 * Tests album picking end to end, plus the picker's adapter and result contract. MainActivity
 * launches PickerMediaActivity for a result. The picker lists MediaStore images and returns the
 * chosen one with result code 1000. Main then opens PictureEditorActivity with that image's path.
 * Media is registered under MediaStore.AUTHORITY, so the picker's query sees only the paths the
 * test inserted. adapterRules covers single and limited multi-selection, and onlyCode1000IsAPick
 * shows that only code 1000 counts as a pick.
 */
package com.daltelor.watermark.today.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.ad.AdConfig
import com.daltelor.watermark.today.adapter.PickerMediaAdapter
import com.daltelor.watermark.today.entity.MediaModel
import com.daltelor.watermark.today.entity.PickerMediaParameter
import com.daltelor.watermark.today.view.PickerMediaContract
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickerMediaTest {

    /** The device's MediaStore: rows inserted through the ContentResolver. */
    class Media : ContentProvider() {
        /**
         * Paths are kept in insert order, and insert returns the URI with the 1-based row count
         * appended.
         */
        private val paths = ArrayList<String>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            paths.add(values!!.getAsString(MediaStore.Images.Media.DATA))
            return Uri.withAppendedPath(uri, paths.size.toString())
        }
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(p).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /**
     * adDisable is static, so it is reset after every test; other tests expect ads on by default.
     */
    @After fun tearDown() { AdConfig.adDisable = false }

    @Test
    fun albumPickOpensPictureEditor() {
        AdConfig.adDisable = true
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // a.jpg is inserted first and b.jpg second, so adapter position 1 is b.jpg, the path the
        // editor must receive.
        for (p in listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")) {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DATA, p) })
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.qtv_album).performClick()
        val launch = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(PickerMediaActivity::class.java.name, launch.component!!.className)

        val picker = Robolectric.buildActivity(PickerMediaActivity::class.java, launch).setup().get()
        val recycler = picker.findViewById<RecyclerView>(R.id.recycler_media)
        assertEquals(2, recycler.adapter!!.itemCount)
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        picker.findViewById<View>(R.id.qtv_sure).performClick()
        // 1000 is the code that marks a confirmed pick; plain RESULT_OK is not treated as one.
        assertEquals(1000, shadowOf(picker).resultCode)

        // Robolectric does not deliver results between activities, so the picker's result is
        // passed to main by hand.
        shadowOf(main).receiveResult(launch, 1000, shadowOf(picker).resultIntent)
        val editor = shadowOf(main).nextStartedActivity
        assertEquals(PictureEditorActivity::class.java.name, editor.component!!.className)
        assertEquals("/sdcard/DCIM/b.jpg", editor.getStringExtra("path"))
    }

    @Test
    fun adapterRules() {
        val models = listOf("a", "b", "c").map { MediaModel(it, 0, "") }
        val v = View(RuntimeEnvironment.getApplication())
        // With a limit of 1, clicking another item replaces the selection, and clicking the
        // checked item again empties it.
        val single = PickerMediaAdapter(models, 1)
        single.onItemClick(single, v, 0)
        single.onItemClick(single, v, 1)
        assertEquals(listOf(models[1]), single.checkModels)
        single.onItemClick(single, v, 1)
        assertTrue(single.checkModels.isEmpty())

        var prompts = 0
        // With a limit of 2, the third click adds nothing and calls the listener once. The first
        // two picks stay in click order.
        val two = PickerMediaAdapter(models, 2)
        two.setListener { prompts++ }
        for (i in 0..2) two.onItemClick(two, v, i)
        assertEquals(1, prompts)
        assertEquals(models.subList(0, 2), two.checkModels)
    }

    @Test
    fun onlyCode1000IsAPick() {
        val contract = PickerMediaContract()
        // createIntent is called first, as the activity result API does before it parses any
        // result.
        contract.createIntent(RuntimeEnvironment.getApplication(), PickerMediaParameter().picture())
        val data = Intent().putParcelableArrayListExtra("PickerMediaOptions", arrayListOf(MediaModel("x", 0, "")))
        assertFalse(contract.parseResult(Activity.RESULT_OK, data).isPicker)
        val result = contract.parseResult(1000, data)
        assertTrue(result.isPicker)
        assertEquals("x", (result.resultData[0] as MediaModel).path)
    }
}
