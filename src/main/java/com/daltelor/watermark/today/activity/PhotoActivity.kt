/*
 * Previews the captured bitmap kept in ThisUtils.currentPhoto and offers retake, save and share.
 * Save and share each write the bitmap as a JPEG only after the storage permission callback fires,
 * and share then passes the written path to FileUtils.shareFile. The isSave flag links the two:
 * after a share has written the file, save only confirms and closes.
 */
package com.daltelor.watermark.today.activity

import android.Manifest.permission
import android.widget.FrameLayout
import android.widget.Toast
import com.github.chrisbanes.photoview.PhotoView
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.ad.AdActivity
import com.daltelor.watermark.today.util.FileUtils
import com.daltelor.watermark.today.util.ImageUtils
import com.daltelor.watermark.today.util.MyPermissionsUtils
import com.daltelor.watermark.today.util.ThisUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

class PhotoActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_photo
    }

    /**
     * Becomes true once share has written the JPEG, so a later save tap skips a second write.
     */
    private var isSave = false

    override fun init() {
        // The bitmap is handed over through a shared static field rather than the intent. If it is
        // null, the screen closes at once, and the return keeps the buttons below from being
        // wired.
        if (null == ThisUtils.currentPhoto) {
            Toast.makeText(this, "拍摄失败！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewById<PhotoView>(R.id.photo_view).setImageBitmap(ThisUtils.currentPhoto)
        findViewById<QMUIAlphaTextView>(R.id.qtv_rephotograph).setOnClickListener {
            // Retake recycles the bitmap and clears the field before closing. Any exception here,
            // such as from a null bitmap, is only logged, and the screen still closes.
            try {
                ThisUtils.currentPhoto!!.recycle()
                ThisUtils.currentPhoto = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            finish()
        }

        findViewById<QMUIAlphaTextView>(R.id.qtv_save).setOnClickListener {
            if (!isSave) {
                // Writing happens inside the permission callback, so nothing is saved and the
                // screen stays open until permission is granted.
                MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        ImageUtils.saveBitmapJPG(this@PhotoActivity, ThisUtils.currentPhoto)
                        Toast.makeText(this@PhotoActivity, "保存成功~", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }, permission.MANAGE_EXTERNAL_STORAGE)
            } else {
                Toast.makeText(this@PhotoActivity, "保存成功~", Toast.LENGTH_SHORT).show()

                finish()
            }
        }

        findViewById<QMUIAlphaTextView>(R.id.qtv_share).setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {
                    // The flag is set before writing, so returning from the share sheet and
                    // tapping save only shows the confirmation.
                    isSave = true
                    val path = ImageUtils.saveBitmapJPG(this@PhotoActivity, ThisUtils.currentPhoto)
                    FileUtils.shareFile(this@PhotoActivity, path)
                }
            }, permission.MANAGE_EXTERNAL_STORAGE)
        }

        // 次页面广告
        showSecondPageAd(findViewById<FrameLayout>(R.id.bannerView))
    }

}
