/*
 * Loads the picture named by the "path" extra and lays a sticker layer over it with the same
 * aspect ratio. Two bottom panels add stickers. The watermark panel opens WatermarkEditorActivity
 * for the chosen style and, on RESULT_OK, turns ThisUtils.currentWatermark into a sticker. The
 * text panel renders typed text in the checked font and color. Saving closes the panels, merges
 * the picture with the sticker layer into ThisUtils.currentPhoto and starts PhotoActivity, and
 * back closes an open panel before leaving the screen.
 */
package com.daltelor.watermark.today.activity

import android.Manifest.permission
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.adapter.TxtColorAdapter
import com.daltelor.watermark.today.adapter.TypefaceAdapter
import com.daltelor.watermark.today.adapter.WatermarkAdapter
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.util.ImageUtils
import com.daltelor.watermark.today.util.MyPermissionsUtils
import com.daltelor.watermark.today.util.ThisUtils
import com.daltelor.watermark.today.view.InputDialog
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.zero.magicshow.stickers.StickerUtils
import kotlinx.android.synthetic.main.activity_picture_editor.*
import org.jetbrains.anko.startActivity
import java.io.FileInputStream

/**
 * Puts watermark and text stickers on a picked picture; save merges them and opens PhotoActivity.
 */
class PictureEditorActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun show(context: Context, path: String?) {
            context.startActivity(Intent(context, PictureEditorActivity::class.java).putExtra("path", path))
        }
    }

    private var picture: Bitmap? = null
    private lateinit var pickerWatermark: ActivityResultLauncher<Intent>

    override fun getContentViewId(): Int {
        return R.layout.activity_picture_editor
    }

    override fun init() {
        // Registered from init, which BaseActivity runs inside onCreate, since a result launcher
        // has to be registered before the activity starts.
        pickerWatermark =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                slideOut(ll_watermark)
                if (result.resultCode == Activity.RESULT_OK) {
                    StickerUtils.addSticker(sticker_view, BitmapDrawable(resources, ThisUtils.currentWatermark))
                }
            }
        // A missing file, a null path or any other exception while opening yields null, as does
        // data BitmapFactory cannot decode.
        picture = try {
            FileInputStream(intent.getStringExtra("path")).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        if (picture == null) {
            Toast.makeText(this, "图片加载失败！", Toast.LENGTH_SHORT).show()
            finish()
            // Returning here keeps the rest of init from running without a picture.
            return
        }
        iv_picture.setImageBitmap(picture)
        // The sticker layer takes the picture's shape, so what is merged lines up with what is seen.
        val layoutParams = fl_picture.layoutParams as ConstraintLayout.LayoutParams
        // For a 3000 x 4000 picture the ratio is "3000:4000", so the frame is a third taller than
        // it is wide.
        layoutParams.dimensionRatio = "${picture!!.width}:${picture!!.height}"
        fl_picture.layoutParams = layoutParams
        initWatermark()
        initText()
        qtv_save.setOnClickListener {
            hidePanels()
            // isLocked is true only while the sticker layer is drawn to a bitmap, and false again
            // before PhotoActivity starts.
            sticker_view.isLocked = true
            // The merged image is handed on through ThisUtils.currentPhoto rather than in the
            // intent.
            ThisUtils.currentPhoto = ImageUtils.combineBitmap(picture, sticker_view.createBitmap())
            sticker_view.isLocked = false
            startActivity<PhotoActivity>()
        }
    }

    private fun initWatermark() {
        qtv_watermark.setOnClickListener {
            slideOut(ll_text)
            slideIn(ll_watermark)
        }
        val watermarkAdapter = WatermarkAdapter()
        // The clicked position goes to the editor as its "type" extra. The launch happens in the
        // callback given to requestPermissionsTurn along with both location permissions.
        watermarkAdapter.setOnItemClickListener { adapter, view, position ->
            MyPermissionsUtils.requestPermissionsTurn(
                this,
                {
                    pickerWatermark.launch(
                        Intent(this, WatermarkEditorActivity::class.java).putExtra("type", position)
                    )
                },
                permission.ACCESS_COARSE_LOCATION,
                permission.ACCESS_FINE_LOCATION
            )
        }
        recycler_watermark.layoutManager = GridLayoutManager(this, 3)
        recycler_watermark.adapter = watermarkAdapter
    }

    private fun initText() {
        qtv_text.setOnClickListener {
            slideOut(ll_watermark)
            slideIn(ll_text)
        }
        // Position 0 stands for the system font; the others are asset paths.
        val typefaceAdapter = TypefaceAdapter(listOf("", "fonts/fonts01.ttf", "fonts/fonts02.ttf"))
        typefaceAdapter.setOnItemClickListener { adapter, view, position ->
            typefaceAdapter.updateCheckPosition(position)
        }
        recycler_typeface.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_typeface.adapter = typefaceAdapter
        val txtColorAdapter = TxtColorAdapter()
        txtColorAdapter.setOnItemClickListener { adapter, view, position ->
            txtColorAdapter.updateCheckPosition(position)
        }
        recycler_txt_color.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_txt_color.adapter = txtColorAdapter
        qtv_txt_input.setOnClickListener {
            InputDialog(this).setDialogTitle("添加文字").setDialogHint("请输入文字")
                .setOnSureListener { inputDialog, content ->
                    if (content.isEmpty()) {
                        // An empty entry keeps the dialog open; text made only of spaces is not
                        // empty and goes through.
                        Toast.makeText(this, "请输入文字", Toast.LENGTH_SHORT).show()
                        return@setOnSureListener
                    }
                    inputDialog.dismiss()
                    // Position 0 maps to Typeface.DEFAULT, and any other position loads its asset;
                    // for example, position 2 loads "fonts/fonts02.ttf".
                    val position = typefaceAdapter.baseCheckPosition
                    val typeface = if (position == 0) Typeface.DEFAULT
                    else Typeface.createFromAsset(assets, typefaceAdapter.getItem(position))
                    // The color is whichever item the color adapter has checked when the dialog is
                    // confirmed.
                    val txtBitmap = textBitmap(content, typeface, txtColorAdapter.getItem(txtColorAdapter.baseCheckPosition))
                    StickerUtils.addSticker(sticker_view, BitmapDrawable(resources, txtBitmap))
                    slideOut(ll_text)
                }.show()
        }
    }

    /**
     * One line of text drawn to fit its own bitmap.
     */
    private fun textBitmap(text: String, typeface: Typeface, color: Int): Bitmap {
        // The bitmap is as wide as the measured text, at least 1 pixel since a zero width cannot
        // be created, and as tall as descent minus ascent. Ascent is negative, so drawing the
        // baseline at -ascent puts the text's top at y 0. With ascent -28 and descent 7, the
        // bitmap is 35 pixels tall and the baseline sits at 28.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = typeface
        paint.color = color
        paint.textSize = dp2px(this, 30).toFloat()
        val fm = paint.fontMetrics
        val bitmap = Bitmap.createBitmap(
            Math.ceil(paint.measureText(text).toDouble()).toInt().coerceAtLeast(1),
            Math.ceil((fm.descent - fm.ascent).toDouble()).toInt(),
            Bitmap.Config.ARGB_8888
        )
        Canvas(bitmap).drawText(text, 0f, -fm.ascent, paint)
        return bitmap
    }

    private fun slideIn(view: View) {
        // The visibility checks make repeated calls do nothing: an open panel is not slid in
        // again, and a closed one is not slid out.
        if (view.visibility != View.VISIBLE) {
            QMUIViewHelper.slideIn(view, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
        }
    }

    private fun slideOut(view: View) {
        if (view.visibility == View.VISIBLE) {
            QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
        }
    }

    /**
     * Returns true when there was no panel to hide.
     */
    private fun hidePanels(): Boolean {
        // Read before sliding out, so the result tells whether a panel was open when this was
        // called.
        val hidden = ll_watermark.visibility != View.VISIBLE && ll_text.visibility != View.VISIBLE
        slideOut(ll_watermark)
        slideOut(ll_text)
        return hidden
    }

    override fun doOnBackPressed() {
        // The first back press closes open panels; only when none is open does the screen finish.
        if (hidePanels()) {
            super.doOnBackPressed()
        }
    }
}
