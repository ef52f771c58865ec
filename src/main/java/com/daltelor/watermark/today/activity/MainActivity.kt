/*
 * Runs a camera screen. In the callback of a storage and camera permission request, a camera view
 * is built into fl_main, and a sticker overlay handles tap-to-focus and holds watermark stickers.
 * A shot, taken at once or after a countdown, reaches the take-photo listener. That listener
 * merges the bitmap with the overlay into ThisUtils.currentPhoto and opens PhotoActivity. Popups
 * change the aspect ratio and the countdown, and slide-up panels pick a filter or a watermark. A
 * watermark pick goes through a location permission request to WatermarkEditorActivity, whose OK
 * result adds ThisUtils.currentWatermark as a sticker. The camera view stays null until
 * initCamera2 runs, so camera calls use safe calls.
 */
package com.daltelor.watermark.today.activity

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.baidu.location.LocationClient
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.ad.AdActivity
import com.daltelor.watermark.today.ad.AdManager
import com.daltelor.watermark.today.adapter.FilterAdapter
import com.daltelor.watermark.today.adapter.WatermarkAdapter
import com.daltelor.watermark.today.entity.MediaModel
import com.daltelor.watermark.today.entity.PickerMediaParameter
import com.daltelor.watermark.today.entity.PickerMediaResult
import com.daltelor.watermark.today.util.ImageUtils
import com.daltelor.watermark.today.util.MyPermissionsUtils
import com.daltelor.watermark.today.util.ThisUtils
import com.daltelor.watermark.today.view.PickerMediaContract
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.stickers.StickerUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

class MainActivity : AdActivity() {

    /**
     * Created in initCamera2. Until then every ?. call on it does nothing, including focus, flash,
     * shooting, filters and ratio.
     */
    var magicCameraView2: MagicCameraView2? = null
    /**
     * Seconds to wait before shooting. 0 means shoot at once, and the countdown popup sets only 0,
     * 3, 5 or 10.
     */
    private var countdownSeconds: Int = 0
    /**
     * Selected ratio: 1 is 9:16, 2 is 3:4 and 3 is 1:1. Starting at 1 makes a first pick of 9:16 a
     * no-op.
     */
    private var sizeType: Int = 1
    /**
     * Album picker launcher. Its callback opens PictureEditorActivity with the path of the first
     * picked item only.
     */
    private lateinit var pickerMedia: ActivityResultLauncher<PickerMediaParameter>
    /**
     * Launches WatermarkEditorActivity. Its callback always slides the watermark panel out and
     * adds a sticker only when the result is RESULT_OK.
     */
    lateinit var pickerLocation: ActivityResultLauncher<Intent>

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    /**
     * Both launchers are registered here because the ActivityResult API only accepts registration
     * before the activity is started.
     */
    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initView()
        pickerMedia =
            registerForActivityResult(PickerMediaContract()) { result: PickerMediaResult ->
                if (result.isPicker) {
                    // The first result entry is cast to MediaModel, so the picker result must hold
                    // at least one entry of that type.
                    PictureEditorActivity.show(mContext, (result.resultData[0] as MediaModel).path)
                }
            }
        LocationClient.setAgreePrivacy(true)
        pickerLocation =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                slideOut(ll_watermark)
                if (result.resultCode == Activity.RESULT_OK) {
                    // The sticker is built from the shared ThisUtils.currentWatermark bitmap, not
                    // from data in the returned intent.
                    StickerUtils.addSticker(
                        sticker_view,
                        BitmapDrawable(resources, ThisUtils.currentWatermark)
                    )
                }
            }
        // Camera setup and its listeners run only inside this permission callback, so the controls
        // stay unwired until it fires.
        MyPermissionsUtils.requestPermissionsTurn(this, {
            initCamera()
        }, permission.MANAGE_EXTERNAL_STORAGE, permission.CAMERA)
        showSecondPageAd(bannerView)
    }

    private fun initView() {
        // Any open panel is slid out before MineActivity opens.
        qib_more.setOnClickListener {
            hideWatermark()
            hideFilter()
            startActivity<MineActivity>()
        }
        qtv_album.setOnClickListener {
            pickerMedia.launch(PickerMediaParameter().picture())
        }
    }

    private fun initCamera() {
        // post queues creation of the camera view on the UI thread, behind pending work such as
        // the layout of the container.
        fl_main_container.post {
            initCamera2()
        }
        // This one listener on the sticker overlay handles both focusing and panel dismissal on
        // each touch-down.
        sticker_view.setMyOnTouchListener {
            if (it.action == MotionEvent.ACTION_DOWN) {
                // Tap-to-focus only when no sticker is being touched
                if (sticker_view.currentSticker == null) {
                    camera_focus_view.setTouchFoucusRect(it.x, it.y)
                    // The callback removes the focus rectangle that was drawn the line before,
                    // once the engine reports the focus done.
                    magicCameraView2?.cameraEngine2?.clickFocus(
                        it.x,
                        it.y
                    ) {
                        camera_focus_view.disDrawTouchFocusRect()
                    }
                }
                // Both panels close on any touch-down, even when a sticker was hit and no focus
                // happened.
                hideFilter()
                hideWatermark()
            }
        }
        qib_flash.setOnClickListener {
            hideFilter()
            hideWatermark()
            // The selected state comes from the switchFlash return value. If the engine is null
            // the elvis gives false, so the button shows flash off.
            qib_flash.isSelected = magicCameraView2?.cameraEngine2?.switchFlash(!qib_flash.isSelected) ?: false
            if (qib_flash.isSelected) {
                qib_flash.setImageResource(R.mipmap.ic_main_flash)
            } else {
                qib_flash.setImageResource(R.mipmap.ic_main_flash_f)
            }
        }
        qib_size.setOnClickListener {
            updateSize()
        }
        qib_countdown.setOnClickListener {
            updateCountdown()
        }
        // Fires when the countdown ends and takes the delayed shot.
        tv_countdown.setListener {
            magicCameraView2?.cameraEngine2?.takePicture()
        }
        qib_switch.setOnClickListener {
            // With flash on, performClick runs the flash handler, which turns flash off and also
            // hides both panels. So both paths close the panels before the camera switch.
            if (qib_flash.isSelected) {
                qib_flash.performClick()
            } else {
                hideFilter()
                hideWatermark()
            }
            magicCameraView2?.switchCamera()
        }
        initWatermark()
        initFilter()
        qib_photograph.setOnClickListener {
            // The button stays unclickable until the take-photo listener sets it back. This blocks
            // a second shot during a countdown or capture.
            qib_photograph.isClickable = false
            if (countdownSeconds != 0) {
                // For example, with 3 selected the view counts down from 3, and its listener then
                // calls takePicture.
                tv_countdown.downSecond(countdownSeconds)
            } else {
                magicCameraView2?.cameraEngine2?.takePicture()
            }
        }

    }

    private fun initCamera2() {
        // The frame is cleared first so repeated calls never stack camera views.
        fl_main.removeAllViews()
        magicCameraView2 = MagicCameraView2(this)
        magicCameraView2?.setZOrderOnTop(false)
        magicCameraView2?.setTakePhotoListener {
            // View changes go through runOnUiThread so they run on the main thread, whichever
            // thread delivers the photo.
            runOnUiThread {
                qib_flash.isSelected = false
                qib_flash.setImageResource(R.mipmap.ic_main_flash_f)
                // The overlay is locked while its bitmap is captured. Unlocking and removing all
                // stickers happen one second later, so every sticker is cleared after each shot.
                sticker_view.isLocked = true
                qib_photograph.isClickable = true
                val createBitmap = sticker_view.createBitmap()
                // The camera bitmap and the overlay bitmap are merged and stored in the shared
                // ThisUtils.currentPhoto before PhotoActivity starts.
                ThisUtils.currentPhoto = ImageUtils.combineBitmap(it, createBitmap)
                sticker_view.postDelayed({
                    sticker_view.isLocked = false
                    sticker_view.removeAllStickers()
                }, 1000)
                startActivity<PhotoActivity>()
            }
        }
        fl_main.addView(magicCameraView2)
    }

    /**
     * Each of the three actions dismisses the popup and returns early if its ratio is already
     * selected. Otherwise it updates sizeType, the icon, the camera ratio and the container's
     * constraint ratio. setRatio gets the inverse of the layout string: "9:16" pairs with 16/9 ≈
     * 1.78, "3:4" with 4/3 ≈ 1.33 and "1:1" with 1.0.
     */
    private fun updateSize() {
        hideFilter()
        hideWatermark()
        QMUIPopups.quickAction(
            this,
            dp2px(this, 50),
            dp2px(this, 70)
        )
            .borderColor(Color.parseColor("#80000000"))
            .bgColor(Color.parseColor("#80000000"))
            .radius(dp2px(this, 5))
            .skinManager(QMUISkinManager.defaultInstance(this))
            .edgeProtection(dp2px(this, 10))
            .arrow(false)
            .shadow(false)
            .addAction(QMUIQuickAction.Action().icon(R.mipmap.ic_main_size1).text("9:16")
                .onClick { quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, _: Int ->
                    quickAction!!.dismiss()
                    // Choosing the current ratio only closes the popup.
                    if (sizeType == 1) return@onClick
                    sizeType = 1
                    qib_size.setImageResource(R.mipmap.ic_main_size1)
                    magicCameraView2?.setRatio(16 / 9.0f)
                    val layoutParams =
                        fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio = "9:16"
                    // Pinned to the top only; the bottom constraint is unset
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    // Assigning the params back makes the view lay itself out again with the new
                    // ratio.
                    fl_main_container.layoutParams = layoutParams
                }
            )
            .addAction(
                QMUIQuickAction.Action().icon(R.mipmap.ic_main_size2).text("3:4")
                    .onClick { quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, _: Int ->
                        quickAction!!.dismiss()
                        if (sizeType == 2) {
                            return@onClick
                        }
                        sizeType = 2
                        qib_size.setImageResource(R.mipmap.ic_main_size2)
                        magicCameraView2?.setRatio(4 / 3.0f)
                        val layoutParams =
                            fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.dimensionRatio = "3:4"
                        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        // With both top and bottom tied to the parent and the default bias,
                        // ConstraintLayout centers the container vertically. 9:16 instead stays
                        // pinned to the top.
                        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        fl_main_container.layoutParams = layoutParams
                    })
            .addAction(
                QMUIQuickAction.Action().icon(R.mipmap.ic_main_size3).text("1:1")
                    .onClick { quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, _: Int ->
                        quickAction!!.dismiss()
                        if (sizeType == 3) {
                            return@onClick
                        }
                        sizeType = 3
                        qib_size.setImageResource(R.mipmap.ic_main_size3)
                        magicCameraView2?.setRatio(1.0f)
                        val layoutParams =
                            fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.dimensionRatio = "1:1"
                        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        fl_main_container.layoutParams = layoutParams
                    })
            .show(qib_size)
    }

    /**
     * Four choices, 0, 3, 5 and 10 seconds, all follow the same pattern: dismiss, return early if
     * unchanged, then set the icon, countdownSeconds and the label.
     */
    private fun updateCountdown() {
        hideFilter()
        hideWatermark()
        QMUIPopups.quickAction(
            this,
            dp2px(this, 50),
            dp2px(this, 70)
        )
            .borderColor(Color.parseColor("#80000000"))
            .bgColor(Color.parseColor("#80000000"))
            .radius(dp2px(this, 5))
            .skinManager(QMUISkinManager.defaultInstance(this))
            .arrow(false)
            .shadow(false)
            .addAction(QMUIQuickAction.Action().icon(R.mipmap.ic_main_countdown1).text("0s")
                .onClick { quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, _: Int ->
                    quickAction!!.dismiss()
                    if (countdownSeconds == 0) {
                        return@onClick
                    }
                    qib_countdown.setImageResource(R.mipmap.ic_main_countdown1)
                    countdownSeconds = 0
                    // For 0 the label is blank. For other values it shows the number, for example
                    // "5".
                    tv_countdown.text = ""
                }
            )
            .addAction(
                QMUIQuickAction.Action().icon(R.mipmap.ic_main_countdown2).text("3s")
                    .onClick { quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, _: Int ->
                        quickAction!!.dismiss()
                        if (countdownSeconds == 3) {
                            return@onClick
                        }
                        qib_countdown.setImageResource(R.mipmap.ic_main_countdown2)
                        countdownSeconds = 3
                        tv_countdown.text = countdownSeconds.toString()
                    })
            .addAction(
                QMUIQuickAction.Action().icon(R.mipmap.ic_main_countdown3).text("5s")
                    .onClick { quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, _: Int ->
                        quickAction!!.dismiss()
                        if (countdownSeconds == 5) {
                            return@onClick
                        }
                        qib_countdown.setImageResource(R.mipmap.ic_main_countdown3)
                        countdownSeconds = 5
                        tv_countdown.text = countdownSeconds.toString()
                    })
            .addAction(
                QMUIQuickAction.Action().icon(R.mipmap.ic_main_countdown4).text("10s")
                    .onClick { quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, _: Int ->
                        quickAction!!.dismiss()
                        if (countdownSeconds == 10) {
                            return@onClick
                        }
                        qib_countdown.setImageResource(R.mipmap.ic_main_countdown4)
                        countdownSeconds = 10
                        tv_countdown.text = countdownSeconds.toString()
                    })
            .show(qib_countdown)
    }

    private fun initWatermark() {
        qtv_watermark.setOnClickListener {
            slideIn(ll_watermark)
        }
        // An item click requests both location permissions and, in the callback, opens the editor.
        val watermarkAdapter = WatermarkAdapter()
        watermarkAdapter.setOnItemClickListener { adapter, view, position ->
            MyPermissionsUtils.requestPermissionsTurn(
                this,
                {
                    val intent = Intent(this, WatermarkEditorActivity::class.java)
                    // The tapped grid position is passed as the "type" extra, for example 0 for
                    // the first cell.
                    intent.putExtra("type", position)
                    pickerLocation.launch(intent)
                },
                permission.ACCESS_COARSE_LOCATION,
                permission.ACCESS_FINE_LOCATION
            )
        }
        // Three columns per row.
        recycler_watermark.layoutManager = GridLayoutManager(this, 3)
        recycler_watermark.adapter = watermarkAdapter
    }

    /**
     * Returns false when it had to slide the open panel out and true when the panel was already
     * hidden. doOnBackPressed relies on this result.
     */
    fun hideWatermark(): Boolean {
        return if (ll_watermark.visibility == View.VISIBLE) {
            slideOut(ll_watermark)
            false
        } else {
            true
        }
    }

    /**
     * Slides the view in from the bottom over 200 ms.
     */
    private fun slideIn(view: View) {
        QMUIViewHelper.slideIn(
            view,
            200,
            null,
            true,
            QMUIDirection.BOTTOM_TO_TOP
        )
    }

    /**
     * Mirror of slideIn: slides the view out downward over 200 ms.
     */
    private fun slideOut(view: View) {
        QMUIViewHelper.slideOut(
            view,
            200,
            null,
            true,
            QMUIDirection.TOP_TO_BOTTOM
        )
    }

    private fun initFilter() {
        val magicFilterTypes = Constants.FILTER_TYPES
        // The adapter shows every entry of Constants.FILTER_TYPES in order.
        val filterAdapter = FilterAdapter(magicFilterTypes.asList())
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            if (filterAdapter.updateCheckPosition(position)) {
                // The camera filter changes only when updateCheckPosition returns true.
                magicCameraView2?.setFilter(filterAdapter.getItem(position))
            }
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        qtv_filter.setOnClickListener {
            slideIn(ll_filter)
        }
    }

    /**
     * Same contract as hideWatermark: false means it just closed the filter panel.
     */
    fun hideFilter(): Boolean {
        return if (ll_filter.visibility == View.VISIBLE) {
            slideOut(ll_filter)
            false
        } else {
            true
        }
    }

    override fun onStop() {
        super.onStop()
        // The camera is released 200 ms after the stop, through a runnable posted on the camera
        // view.
        magicCameraView2?.postDelayed(
            {
                magicCameraView2?.cameraEngine2?.releaseCamera()
            },
            200
        )
    }

    override fun doOnBackPressed() {
        // && short-circuits. If the watermark panel was open, hideFilter is not called, so each
        // back press closes one panel. With both panels open, the first press closes the watermark
        // panel, the second the filter panel, and the third goes to super.
        if (hideWatermark() && hideFilter()) {
            super.doOnBackPressed()
        }
    }

    override fun onDestroy() {
        // The engine thread is released before super.onDestroy. The ad manager is destroyed only
        // when the ad SDK reports a successful init.
        magicCameraView2?.cameraEngine2?.releaseThread()
        super.onDestroy()
        if (TTAdSdk.isInitSuccess()) AdManager.getInstance().destroy()
    }
}
