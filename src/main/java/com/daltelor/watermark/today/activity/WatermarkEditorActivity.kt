/*
 * Drives the screen where the user edits one of nine watermark templates and confirms it as a
 * bitmap. The "type" intent extra picks the template, and the matching initDataN builds the list
 * of editable rows, shows that template's container and fills it. Shared WatermarkModel fields
 * hold each row's text, and every source of new text writes the model, refreshes its adapter row
 * and pushes the text into the template views. Those sources are the time and date pickers, the
 * weather and temperature pickers, the location fix and the address picker result. When
 * adCloseCallBack runs, the visible container is rendered into ThisUtils.currentWatermark,
 * RESULT_OK is set and the activity finishes.
 */
package com.daltelor.watermark.today.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.github.gzuliyujiang.wheelpicker.TimePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.ad.AdActivity
import com.daltelor.watermark.today.adapter.WatermarkEditorAdapter
import com.daltelor.watermark.today.entity.LocationModel
import com.daltelor.watermark.today.entity.WatermarkModel
import com.daltelor.watermark.today.util.ImageUtils
import com.daltelor.watermark.today.util.MyPermissionsUtils
import com.daltelor.watermark.today.util.ThisUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.util.Calendar

/**
 * Each type n (0 to 8) uses the container ll_watermark_editor(n+1) and views whose ids end in n+1;
 * type 0 uses ll_watermark_editor1 and tv_time1. The picker and location callbacks below write
 * into the views of all nine templates, not only the visible one.
 */
class WatermarkEditorActivity : AdActivity() {
    private lateinit var sureBtn: QMUIAlphaImageButton
    /**
     * Stays null until init assigns the adapter from initDataN, so callbacks reach it through ?.
     * and refresh rows only once it exists.
     */
    private var mAdapter: WatermarkEditorAdapter? = null
    /**
     * Set from the "type" intent extra in init; it keeps its default of 0 when the extra is
     * absent. adCloseCallBack reads it again to choose which container to capture.
     */
    private var type = 0
    /**
     * Assigned in init through registerForActivityResult; the address and coordinate rows launch
     * PickerLocationActivity through it, and its callback applies the returned LocationModel.
     */
    lateinit var mPickerLocation: ActivityResultLauncher<Intent>
    /**
     * Set when a picked address comes back; from then on the location listener leaves the address
     * and coordinates to the pick.
     */
    private var pickerLocation = false

    //时分选择器
    private val timePicker by lazy {
        // Built on the first tap of a time row. The wheel starts at timeEntity, the time captured
        // when the activity was created, so its default does not move with the clock.
        TimePicker(this).apply {
            setTitle("时间")
            wheelLayout.setTimeMode(0)
            wheelLayout.setTimeLabel("时", "分", "")
            wheelLayout.setRange(null, null, timeEntity)
            // Writes the pick as zero-padded HH:mm into timeModel, e.g. hour 9 and minute 5 become
            // 09:05, refreshes that row and then copies the text into the time view of every
            // template. Each tv_timeN id must exist in the content layout, because findViewById is
            // called with a non-null type.
            setOnTimePickedListener { hour: Int, minute: Int, second: Int ->
                timeModel.des = "${get02dStr(hour)}:${get02dStr(minute)}"
                mAdapter?.notifyItemChanged(timeModel.position)

                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time1).setText(timeModel.des)
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time2).setText(timeModel.des)
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time3).setText(timeModel.des)
                // Templates 5, 7 and 8 show the shooting-time label on only one line: when their
                // date view is GONE, the time view carries the prefix, e.g. "拍摄时间：09:05",
                // otherwise the date view has it and the time view shows the bare time.
                if (this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date5).visibility == View.GONE) {
                    this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time5).setText("拍摄时间：${timeModel.des}")
                } else {
                    this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time5).setText(timeModel.des)
                }
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time6).setText(timeModel.des)
                if (this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date7).visibility == View.GONE) {
                    this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time7).setText("拍摄时间：${timeModel.des}")
                } else {
                    this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time7).setText(timeModel.des)
                }
                if (this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date8).visibility == View.GONE) {
                    this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time8).setText("拍摄时间：${timeModel.des}")
                } else {
                    this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time8).setText(timeModel.des)
                }
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_time9).setText(timeModel.des)
            }
        }
    }

    //年月日选择器
    private val datePicker by lazy {
        // Built lazily like the time picker; its default selection is dateEntity, the day the
        // activity was created.
        DatePicker(this).apply {
            setTitle("日期")
            wheelLayout.setDateMode(0)
            wheelLayout.setDateLabel("年", "月", "日")
            // Selection runs from January 1 of the year ten years before the current one up to the
            // bound DateEntity.yearOnFuture(10) gives, starting on dateEntity.
            wheelLayout.setRange(
                DateEntity.target(
                    Calendar.getInstance().get(Calendar.YEAR) - 10,
                    1,
                    1
                ), DateEntity.yearOnFuture(10), dateEntity
            )
            // dateModel gets the 年/月/日 form, e.g. month 3 and day 5 become 03 and 05 after the
            // year. The other templates get their own separators: dashes for 2, dots for 3, 4, 7
            // and 8, and labelled forms for 5 and 6.
            setOnDatePickedListener { year: Int, month: Int, day: Int ->
                dateModel.des = "${year}年${get02dStr(month)}月${get02dStr(day)}日"
                mAdapter?.notifyItemChanged(dateModel.position)

                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date1).setText(dateModel.des)
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date2).setText("${year}-${get02dStr(month)}-${get02dStr(day)}")
                // The picker month runs from 1, and getWeek is given month minus one, so March is
                // passed as 2.
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_week2).setText(
                    ThisUtils.getWeek(
                        year,
                        (month - 1),
                        day
                    )
                )
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date3).setText("${year}.${get02dStr(month)}.${get02dStr(day)}")
                // These lines copy text from views set a few lines above: tv_week3 reads tv_week2,
                // tv_date4, tv_date7 and tv_date8 read tv_date3, and tv_date5 reads tv_date2. They
                // must stay after the lines that fill those source views, or they would copy the
                // previous date.
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_week3).setText(this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_week2).text)
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date4).setText(this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date3).text)
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date5).setText("拍摄时间：${this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date2).text}")
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date6).setText("时间：${dateModel.des}")
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date7).setText("拍摄时间：${this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date3).text}")
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date8).setText("拍摄时间：${this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date3).text}")
                this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_date9).setText(dateModel.des)
            }
        }
    }

    //天气选择器
    private var weatherPicker: OptionPicker? = null

    //气温选择器
    private var temperaturePicker: OptionPicker? = null

    //当前时分
    private val timeEntity = TimeEntity.now()

    //当前年月日
    private val dateEntity = DateEntity.today()

    //初始化的水印内容
    private var timeModel = WatermarkModel("时间")
    /**
     * The time, date, address, coordinate, weather and temperature models are single fields shared
     * by the list, the pickers and the location callbacks. The list holds these same instances, so
     * changing des and calling notifyItemChanged(position) redraws the row.
     */
    private var dateModel = WatermarkModel("日期")
    /**
     * Shows its initial "未知" text until a location fix or a picked address replaces it; tudeModel
     * starts the same way.
     */
    private var addrModel = WatermarkModel("地址", "未知")
    private var tudeModel = WatermarkModel("经纬度", "未知")
    /**
     * Its initial des is also the default value handed to the option picker, so the list row and
     * the wheel start on the same entry; temperatureModel works the same way with 28℃.
     */
    private var weatherModel = WatermarkModel("天气", "晴")
    private var temperatureModel = WatermarkModel("温度", "28℃")

    /**
     * Order matters here. sureBtn is created before initDataN runs, because every initDataN sets
     * its click listener. The adapter is attached after initDataN has filled the models, and the
     * location permission request comes after that, so fixes find the rows already built.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("水印编辑").setTextColor(Color.BLACK)
        val imageButton =
            findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        // Tints the back arrow with the screen's accent color; the button only finishes the
        // activity, without setting a result.
        imageButton.setColorFilter(Color.parseColor("#7FBCFC"))
        imageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Assigned before the type switch because sureBtn is lateinit; an initDataN that touched
        // it first would throw.
        sureBtn = findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightImageButton(R.mipmap.ic_watermark_sure, R.id.top_bar_right_image)
        sureBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Reads the template type, keeping the field's 0 when the extra is missing.
        type = intent.getIntExtra("type", type)

        // Any value other than 1 to 8, including 0, builds template 0.
        mAdapter = when (type) {
            1 -> initData1()
            2 -> initData2()
            3 -> initData3()
            4 -> initData4()
            5 -> initData5()
            6 -> initData6()
            7 -> initData7()
            8 -> initData8()
            else -> initData0()
        }
        findViewById<RecyclerView>(R.id.recycler_watermark_editor).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_watermark_editor).adapter = mAdapter
        // Turns off change animations so that the frequent notifyItemChanged calls from pickers
        // and location updates redraw rows in place without a crossfade. The cast holds for the
        // default animator, which is a SimpleItemAnimator.
        findViewById<RecyclerView>(R.id.recycler_watermark_editor).itemAnimator.apply {
            (this as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Asks for coarse and fine location; hasPermission starts a fix only when the helper
        // reports the permission as held.
        MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
            override fun havePermission() {
                hasPermission()
            }
        }, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION)

        //处理地址选择返回逻辑
        mPickerLocation =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    // AndroidX requires this registration before the activity is started, and the
                    // launcher is only used later from row clicks. A result counts only with
                    // RESULT_OK and a "location" parcelable. pickerLocation is set even when the
                    // current template has no address row, so later fixes also leave the
                    // coordinates alone.
                    result.data?.getParcelableExtra<LocationModel>("location")?.let { res ->
                        pickerLocation = true
                        // The full address is province, city, district and address joined with no
                        // separator. Templates 5, 6 and 8 use only district plus address after
                        // their labels, and template 4 uses province·city.
                        if (addrModel.position != -1) {
                            addrModel.des = res.province + res.city + res.district + res.address
                            mAdapter?.notifyItemChanged(addrModel.position)

                            findViewById<TextView>(R.id.tv_addr1).setText(addrModel.des)
                            findViewById<TextView>(R.id.tv_addr2).setText(addrModel.des)
                            findViewById<TextView>(R.id.tv_addr3).setText(addrModel.des)
                            findViewById<TextView>(R.id.tv_addr4).setText(res.province + "·" + res.city)
                            findViewById<TextView>(R.id.tv_addr5).setText("工作地点：${res.district}${res.address}")
                            findViewById<TextView>(R.id.tv_addr6).setText("地点：${res.district}${res.address}")
                            findViewById<TextView>(R.id.tv_addr7).setText("工作地点：${addrModel.des}")
                            findViewById<TextView>(R.id.tv_addr8).setText("工程地点：${res.district}${res.address}")
                            findViewById<TextView>(R.id.tv_addr9).setText(addrModel.des)
                        }
                        // The list row keeps the raw longitude and latitude on two lines.
                        // Templates 4, 7 and 8 format them through ThisUtils.getLocationTude, and
                        // templates 7 and 8 pass a °E or °N suffix.
                        if (tudeModel.position != -1) {
                            tudeModel.des =
                                "经度：${res.longitude}\n纬度：${res.latitude}"
                            mAdapter?.notifyItemChanged(tudeModel.position)

                            findViewById<TextView>(R.id.tv_tude4).setText(
                                "北纬\n${ThisUtils.getLocationTude(res.latitude)}\n东经\n${
                                    ThisUtils.getLocationTude(
                                        res.longitude
                                    )
                                }"
                            )
                            findViewById<TextView>(R.id.tv_longitude7).setText("经度：${ThisUtils.getLocationTude(res.longitude, "°E")}")
                            findViewById<TextView>(R.id.tv_latitude7).setText("纬度：${ThisUtils.getLocationTude(res.latitude, "°N")}")
                            findViewById<TextView>(R.id.tv_longitude8).setText("经度：${ThisUtils.getLocationTude(res.longitude, "°E")}")
                            findViewById<TextView>(R.id.tv_latitude8).setText("纬度：${ThisUtils.getLocationTude(res.latitude, "°N")}")
                        }
                    }
                }
            }
        // Loads the banner into the bannerView frame once the screen is set up.
        showSecondPageAd(findViewById<FrameLayout>(R.id.bannerView))

    }

    //监听系统权限返回来实现相应的方法
    override fun turnSystemPermissionBack() {
        // Reached through the base class hook; if both location permissions are now granted
        // according to XXPermissions, it starts the same location request as the first grant.
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(
                this,
                Permission.ACCESS_COARSE_LOCATION,
                Permission.ACCESS_FINE_LOCATION
            )
        ) {
            hasPermission()
        }
    }

    //已获得定位权限后开始百度定位
    private fun hasPermission() {
        // Each call creates and starts a new LocationClient and keeps only the latest in
        // mBaiduLocationClient, which onDestroy stops.
        mBaiduLocationClient = LocationClient(mContext)
        mBaiduLocationClient?.registerLocationListener(mBaiduLocationListener)
        var option = LocationClientOption();
        // Address detail is requested so that addrStr, province, city and the street fields are
        // filled, and setOnceLocation(true) asks for a single fix instead of continuous updates.
        option.setIsNeedAddress(true);
        option.setOnceLocation(true);
        mBaiduLocationClient?.setLocOption(option)
        mBaiduLocationClient?.start()
    }

    //百度定位
    private var mBaiduLocationClient: LocationClient? = null
    /**
     * Created once and registered with every client hasPermission makes; a null location is
     * ignored.
     */
    private val mBaiduLocationListener by lazy {
        object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                location?.let { res ->
                    if (!pickerLocation) {
                        if (addrModel.position != -1) {
                            addrModel.des = res.addrStr
                            // Drops a leading 中国 from addrStr by removing its first two
                            // characters, so the shown address starts at the province.
                            if (addrModel.des.startsWith("中国")) {
                                addrModel.des = addrModel.des.substring(2)
                            }
                            mAdapter?.notifyItemChanged(addrModel.position)

                            findViewById<TextView>(R.id.tv_addr1).setText(addrModel.des)
                            findViewById<TextView>(R.id.tv_addr2).setText(addrModel.des)
                            findViewById<TextView>(R.id.tv_addr3).setText(addrModel.des)
                            findViewById<TextView>(R.id.tv_addr4).setText(res.province + "·" + res.city)
                            (res.district + res.town + res.street + res.streetNumber).let {
                                findViewById<TextView>(R.id.tv_addr5).setText("工作地点：${it}")
                                findViewById<TextView>(R.id.tv_addr6).setText("地点：$it")
                                findViewById<TextView>(R.id.tv_addr7).setText("工作地点：${addrModel.des}")
                                findViewById<TextView>(R.id.tv_addr8).setText("工程地点：$it")
                                findViewById<TextView>(R.id.tv_addr9).setText(addrModel.des)
                            }
                        }
                        // Builds the same text for the coordinate row and the same template views
                        // as the address picker callback does.
                        if (tudeModel.position != -1) {
                            tudeModel.des =
                                "经度：${res.longitude}\n纬度：${res.latitude}"
                            mAdapter?.notifyItemChanged(tudeModel.position)

                            findViewById<TextView>(R.id.tv_tude4).setText(
                                "北纬\n${ThisUtils.getLocationTude(res.latitude)}\n东经\n${
                                    ThisUtils.getLocationTude(
                                        res.longitude
                                    )
                                }"
                            )
                            findViewById<TextView>(R.id.tv_longitude7).setText("经度：${ThisUtils.getLocationTude(res.longitude, "°E")}")
                            findViewById<TextView>(R.id.tv_latitude7).setText("纬度：${ThisUtils.getLocationTude(res.latitude, "°N")}")
                            findViewById<TextView>(R.id.tv_longitude8).setText("经度：${ThisUtils.getLocationTude(res.longitude, "°E")}")
                            findViewById<TextView>(R.id.tv_latitude8).setText("纬度：${ThisUtils.getLocationTude(res.latitude, "°N")}")
                        }
                    }
                }
            }
        }
    }

    //初始化时分
    private fun initTimeModel(position: Int) {
        // Sets the row text from timeEntity, e.g. 14 and 7 give 14:07, and records the row index
        // that the time picker later refreshes.
        timeModel.des = "${get02dStr(timeEntity.hour)}:${get02dStr(timeEntity.minute)}"
        timeModel.position = position
    }

    //初始化年月日
    private fun initDateModel(position: Int) {
        // Same idea for the date: the year followed by the two-digit month and day, each followed
        // by 年, 月 or 日, with the index stored for the date picker.
        dateModel.des = "${dateEntity.year}年${get02dStr(dateEntity.month)}月${
            get02dStr(
                dateEntity.day
            )
        }日"
        dateModel.position = position
    }

    /**
     * Template 0: time, date and address rows. Every initDataN follows this pattern: build the
     * list, attach the toggle and edit handlers, show and fill its container, then bind the
     * confirm button.
     */
    private fun initData0(): WatermarkEditorAdapter {
        val data = ArrayList<WatermarkModel>().apply {
            // Each model's position is set to the list size just before it is added, so it equals
            // its index. The when blocks below rely on that order, so reordering rows means
            // updating them too.
            initTimeModel(this.size)
            add(timeModel)

            initDateModel(this.size)
            add(dateModel)

            addrModel.position = this.size
            add(addrModel)
        }
        val mAdapter = WatermarkEditorAdapter(data)
        mAdapter.apply {
            addChildClickViewIds(R.id.iv_item)
            // Tapping iv_item flips isOpen and shows or hides the matching view in the template.
            // The row is then redrawn so it reflects the new state, and a hidden view is left out
            // of the captured bitmap.
            setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                data[position].let { model ->
                    model.isOpen = !model.isOpen
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_time1).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tv_date1).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_addr1).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
            // Tapping the row body opens the editor for that row: the time picker, the date picker
            // or the address picker screen.
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                when (position) {
                    0 -> {
                        timePicker()
                    }
                    1 -> {
                        datePicker()
                    }
                    2 -> {
                        mPickerLocation.launch(
                            Intent(
                                this@WatermarkEditorActivity,
                                PickerLocationActivity::class.java
                            )
                        )
                    }
                }
            }
        }


        // Only this container is made visible here. The other templates remain in the layout and
        // still receive updates from the pickers and location callbacks.
        findViewById<LinearLayout>(R.id.ll_watermark_editor1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time1).setText(data[0].des)
        findViewById<TextView>(R.id.tv_date1).setText(data[1].des)
        findViewById<TextView>(R.id.tv_addr1).setText(data[2].des)
        sureBtn.setOnClickListener {

            // Template 0 calls showVipAd here, while every other template calls showVip.
            showVipAd()
        }
        return mAdapter
    }

    /**
     * Maps type to container using the same n to n+1 rule as init and renders that view into
     * ThisUtils.currentWatermark. Any type outside 0 to 8 leaves currentWatermark as it was, but
     * the activity still sets the result and finishes.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        when (type) {
            0 -> {
                ThisUtils.currentWatermark =
                    ImageUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_watermark_editor1))
            }
            1 -> {
                ThisUtils.currentWatermark =
                    ImageUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_watermark_editor2))
            }
            2 -> {
                ThisUtils.currentWatermark =
                    ImageUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_watermark_editor3))
            }
            3 -> {
                ThisUtils.currentWatermark =
                    ImageUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_watermark_editor4))
            }
            4 -> {
                ThisUtils.currentWatermark =
                    ImageUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_watermark_editor5))
            }
            5 -> {
                ThisUtils.currentWatermark =
                    ImageUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_watermark_editor6))
            }
            6 -> {
                ThisUtils.currentWatermark =
                    ImageUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_watermark_editor7))
            }
            7 -> {
                ThisUtils.currentWatermark =
                    ImageUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_watermark_editor8))
            }
            8 -> {
                ThisUtils.currentWatermark =
                    ImageUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_watermark_editor9))
            }
        }
        // The caller gets RESULT_OK with no intent data; the bitmap is handed over only through
        // ThisUtils.currentWatermark.
        setResult(RESULT_OK)
        finish()
    }


    /**
     * Template 1: time, date, weather, temperature and address, with positions 0 to 4 in that
     * order. It is the only template that adds the weather and temperature rows, so only it uses
     * those pickers.
     */
    private fun initData1(): WatermarkEditorAdapter {
        val data = ArrayList<WatermarkModel>().apply {
            initTimeModel(this.size)
            add(timeModel)

            initDateModel(this.size)
            add(dateModel)

            weatherModel.position = this.size
            add(weatherModel)

            temperatureModel.position = this.size
            add(temperatureModel)

            addrModel.position = this.size
            add(addrModel)
        }
        val mAdapter = WatermarkEditorAdapter(data)
        mAdapter.apply {
            addChildClickViewIds(R.id.iv_item)
            setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                data[position].let { model ->
                    model.isOpen = !model.isOpen
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_time2).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            // Hiding the date also hides the weekday, since both come from the
                            // same row.
                            findViewById<TextView>(R.id.tv_date2).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                            findViewById<TextView>(R.id.tv_week2).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_weather2).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_temperature2).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tv_addr2).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                when (position) {
                    0 -> {
                        timePicker()
                    }
                    1 -> {
                        datePicker()
                    }
                    2 -> {
                        weatherPicker()
                    }
                    3 -> {
                        temperaturePicker()
                    }
                    4 -> {
                        mPickerLocation.launch(
                            Intent(
                                this@WatermarkEditorActivity,
                                PickerLocationActivity::class.java
                            )
                        )
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_watermark_editor2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time2).setText(data[0].des)
        // The view uses a dash form of dateEntity, while the list row keeps the 年月日 form from
        // initDateModel.
        findViewById<TextView>(R.id.tv_date2).setText("${dateEntity.year}-${get02dStr(dateEntity.month)}-${get02dStr(dateEntity.day)}")
        findViewById<TextView>(R.id.tv_week2).setText(
            ThisUtils.getWeek(
                dateEntity.year,
                (dateEntity.month - 1),
                dateEntity.day
            )
        )
        findViewById<TextView>(R.id.tv_weather2).setText(data[2].des)
        findViewById<TextView>(R.id.tv_temperature2).setText(data[3].des)
        findViewById<TextView>(R.id.tv_addr2).setText(data[4].des)

        sureBtn.setOnClickListener {

            showVip()
        }

        return mAdapter
    }


    /**
     * Template 2: time, date and address, shown with custom fonts and a dotted date beside the
     * weekday.
     */
    private fun initData2(): WatermarkEditorAdapter {
        val data = ArrayList<WatermarkModel>().apply {
            initTimeModel(this.size)
            add(timeModel)

            initDateModel(this.size)
            add(dateModel)

            addrModel.position = this.size
            add(addrModel)
        }
        val mAdapter = WatermarkEditorAdapter(data)
        mAdapter.apply {
            addChildClickViewIds(R.id.iv_item)
            setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                data[position].let { model ->
                    model.isOpen = !model.isOpen
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_time3).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tv_date3).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                            findViewById<TextView>(R.id.tv_week3).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_addr3).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                when (position) {
                    0 -> {
                        timePicker()
                    }
                    1 -> {
                        datePicker()
                    }
                    2 -> {
                        mPickerLocation.launch(
                            Intent(
                                this@WatermarkEditorActivity,
                                PickerLocationActivity::class.java
                            )
                        )
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_watermark_editor3).visibility = View.VISIBLE
        // The fonts are read from the app assets each time this runs; createFromAsset throws if
        // the file is missing.
        findViewById<TextView>(R.id.tv_time3).typeface =
            Typeface.createFromAsset(assets, "fonts/fonts01.ttf")
        findViewById<TextView>(R.id.tv_time3).setText(data[0].des)
        findViewById<TextView>(R.id.tv_date3).typeface =
            Typeface.createFromAsset(assets, "fonts/fonts02.ttf")
        findViewById<TextView>(R.id.tv_date3).setText("${dateEntity.year}.${get02dStr(dateEntity.month)}.${get02dStr(dateEntity.day)}")
        findViewById<TextView>(R.id.tv_week3).setText(
            ThisUtils.getWeek(
                dateEntity.year,
                (dateEntity.month - 1),
                dateEntity.day
            )
        )
        findViewById<TextView>(R.id.tv_addr3).setText(data[2].des)
        sureBtn.setOnClickListener {

            showVip()
        }

        return mAdapter
    }

    /**
     * Template 3 has no time row, so date, address and coordinates take positions 0 to 2, and the
     * time picker is never opened from this list.
     */
    private fun initData3(): WatermarkEditorAdapter {
        val data = ArrayList<WatermarkModel>().apply {
            initDateModel(this.size)
            add(dateModel)

            addrModel.position = this.size
            add(addrModel)

            tudeModel.position = this.size
            add(tudeModel)
        }
        val mAdapter = WatermarkEditorAdapter(data)
        mAdapter.apply {
            addChildClickViewIds(R.id.iv_item)
            setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                data[position].let { model ->
                    model.isOpen = !model.isOpen
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_date4).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tv_addr4).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_tude4).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                when (position) {
                    0 -> {
                        datePicker()
                    }
                    // The address and coordinate rows both open the address picker, since one
                    // picked location sets both.
                    1, 2 -> {
                        mPickerLocation.launch(
                            Intent(
                                this@WatermarkEditorActivity,
                                PickerLocationActivity::class.java
                            )
                        )
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_watermark_editor4).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_date4).setText("${dateEntity.year}.${get02dStr(dateEntity.month)}.${get02dStr(dateEntity.day)}")
        findViewById<TextView>(R.id.tv_addr4).setText(data[1].des)
        // Before a fix or a pick, this shows tudeModel's initial text unformatted; later updates
        // write the 北纬/东经 form.
        findViewById<TextView>(R.id.tv_tude4).setText(data[2].des)
        sureBtn.setOnClickListener {

            showVip()
        }

        return mAdapter
    }

    /**
     * Type 4. The custom content row is a list-local model, not a field, so only the dialog of
     * WatermarkEditorActivityInitData4Click edits it.
     */
    private fun initData4(): WatermarkEditorAdapter {
        val data = ArrayList<WatermarkModel>().apply {
            initTimeModel(this.size)
            add(timeModel)

            initDateModel(this.size)
            add(dateModel)

            // This row is a new model created in the list with the current size passed in, so it
            // has no field of its own and the pickers and location callbacks never write to it.
            add(WatermarkModel("内容", "自定义内容", this.size))

            addrModel.position = this.size
            add(addrModel)
        }
        val mAdapter = WatermarkEditorAdapter(data)
        mAdapter.apply {
            addChildClickViewIds(R.id.iv_item)
            setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                data[position].let { model ->
                    model.isOpen = !model.isOpen
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_time5).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tv_date5).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                            // Toggling the date moves the shooting-time label between the date and
                            // time lines, following the same rule as the time picker callback.
                            if (findViewById<TextView>(R.id.tv_date5).visibility == View.GONE) {
                                findViewById<TextView>(R.id.tv_time5).setText("拍摄时间：${timeModel.des}")
                            } else {
                                findViewById<TextView>(R.id.tv_time5).setText(timeModel.des)
                            }
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_content5).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_addr5).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
            // Row taps for this template are handled by WatermarkEditorActivityInitData4Click,
            // built with this activity and this adapter.
            setOnItemClickListener(WatermarkEditorActivityInitData4Click(this@WatermarkEditorActivity, mAdapter))
        }

        findViewById<LinearLayout>(R.id.ll_watermark_editor5).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time5).setText(data[0].des)
        // Starts in the dash form behind the shooting-time label, the same form the date picker
        // later writes into tv_date5.
        findViewById<TextView>(R.id.tv_date5).setText("拍摄时间：${dateEntity.year}-${get02dStr(dateEntity.month)}-${get02dStr(dateEntity.day)}")
        findViewById<TextView>(R.id.tv_content5).setText(data[2].des)
        findViewById<TextView>(R.id.tv_addr5).setText("工作地点：${data[3].des}")
        sureBtn.setOnClickListener {

            showVip()
        }

        return mAdapter
    }

    /**
     * Template 5 uses the same rows as template 4, each with its own custom content model, and
     * shows them in ll_watermark_editor6.
     */
    private fun initData5(): WatermarkEditorAdapter {
        val data = ArrayList<WatermarkModel>().apply {
            initTimeModel(this.size)
            add(timeModel)

            initDateModel(this.size)
            add(dateModel)

            add(WatermarkModel("内容", "自定义内容", this.size))

            addrModel.position = this.size
            add(addrModel)
        }
        val mAdapter = WatermarkEditorAdapter(data)
        mAdapter.apply {
            addChildClickViewIds(R.id.iv_item)
            setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                data[position].let { model ->
                    model.isOpen = !model.isOpen
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_time6).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tv_date6).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_content6).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_addr6).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
            setOnItemClickListener(WatermarkEditorActivityInitData5Click(this@WatermarkEditorActivity, mAdapter))
        }
        findViewById<LinearLayout>(R.id.ll_watermark_editor6).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time6).setText(data[0].des)
        // The date and address get the 时间： and 地点： labels; the custom content and time are shown
        // as they are.
        findViewById<TextView>(R.id.tv_date6).setText("时间：${data[1].des}")
        findViewById<TextView>(R.id.tv_content6).setText(data[2].des)
        findViewById<TextView>(R.id.tv_addr6).setText("地点：${data[3].des}")
        sureBtn.setOnClickListener {

            showVip()
        }
        return mAdapter
    }

    /**
     * Template 6: time, date, address and coordinates, where the coordinates appear as separate
     * longitude and latitude lines.
     */
    private fun initData6(): WatermarkEditorAdapter {
        val data: ArrayList<WatermarkModel> = ArrayList<WatermarkModel>().apply {
            initTimeModel(this.size)
            add(timeModel)

            initDateModel(this.size)
            add(dateModel)

            addrModel.position = this.size
            add(addrModel)

            tudeModel.position = this.size
            add(tudeModel)
        }
        val mAdapter = WatermarkEditorAdapter(data)
        mAdapter.apply {
            addChildClickViewIds(R.id.iv_item)
            setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                data[position].let { model ->
                    model.isOpen = !model.isOpen
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_time7).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tv_date7).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                            if (findViewById<TextView>(R.id.tv_date7).visibility == View.GONE) {
                                findViewById<TextView>(R.id.tv_time7).setText("拍摄时间：${timeModel.des}")
                            } else {
                                findViewById<TextView>(R.id.tv_time7).setText(timeModel.des)
                            }
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_addr7).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_longitude7).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                            // One coordinate row controls both lines together.
                            findViewById<TextView>(R.id.tv_latitude7).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                when (position) {
                    0 -> {
                        timePicker()
                    }
                    1 -> {
                        datePicker()
                    }
                    // The address and coordinate rows both open the address picker.
                    2, 3 -> {
                        mPickerLocation.launch(
                            Intent(
                                this@WatermarkEditorActivity,
                                PickerLocationActivity::class.java
                            )
                        )
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_watermark_editor7).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time7).setText(data[0].des)
        findViewById<TextView>(R.id.tv_date7).setText("拍摄时间：${dateEntity.year}.${get02dStr(dateEntity.month)}.${get02dStr(dateEntity.day)}")
        findViewById<TextView>(R.id.tv_addr7).setText("工作地点：${data[2].des}")
        findViewById<TextView>(R.id.tv_longitude7).setText("经度：${data[3].des}")
        // At first both lines show the same tudeModel text; a fix or a picked address later writes
        // each line with its own value.
        findViewById<TextView>(R.id.tv_latitude7).setText("纬度：${data[3].des}")
        sureBtn.setOnClickListener {

            showVip()
        }
        return mAdapter
    }

    /**
     * Template 7: time, date, a company row, address and coordinates, at positions 0 to 4.
     */
    private fun initData7(): WatermarkEditorAdapter {
        val data = ArrayList<WatermarkModel>().apply {
            initTimeModel(this.size)
            add(timeModel)

            initDateModel(this.size)
            add(dateModel)

            // The company row is a model held only by this list; its initial text is a run of
            // asterisks.
            add(WatermarkModel("公司名称", "******", this.size))

            addrModel.position = this.size
            add(addrModel)

            tudeModel.position = this.size
            add(tudeModel)
        }
        val mAdapter = WatermarkEditorAdapter(data)
        mAdapter.apply {
            addChildClickViewIds(R.id.iv_item)
            setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                data[position].let { model ->
                    model.isOpen = !model.isOpen
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_time8).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tv_date8).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                            if (findViewById<TextView>(R.id.tv_date8).visibility == View.GONE) {
                                findViewById<TextView>(R.id.tv_time8).setText("拍摄时间：${timeModel.des}")
                            } else {
                                findViewById<TextView>(R.id.tv_time8).setText(timeModel.des)
                            }
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_company8).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_addr8).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        4 -> {
                            findViewById<TextView>(R.id.tv_longitude8).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                            findViewById<TextView>(R.id.tv_latitude8).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
            // Row taps for this template are handled by WatermarkEditorActivityInitData7Click,
            // built with this activity and this adapter.
            setOnItemClickListener(WatermarkEditorActivityInitData7Click(this@WatermarkEditorActivity, mAdapter))
        }

        findViewById<LinearLayout>(R.id.ll_watermark_editor8).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time8).setText(data[0].des)
        findViewById<TextView>(R.id.tv_date8).setText("拍摄时间：${dateEntity.year}.${get02dStr(dateEntity.month)}.${get02dStr(dateEntity.day)}")
        // The company line is built from the row's own title and text, joined by a full-width
        // colon.
        findViewById<TextView>(R.id.tv_company8).setText("${data[2].title}："+data[2].des)
        findViewById<TextView>(R.id.tv_addr8).setText("工程地点：${data[3].des}")
        findViewById<TextView>(R.id.tv_longitude8).setText("经度：${data[4].des}")
        findViewById<TextView>(R.id.tv_latitude8).setText("纬度：${data[4].des}")
        sureBtn.setOnClickListener {
            showVip()
        }
        return mAdapter
    }

    /**
     * Template 8 has the same three rows as template 0, and its views show the list text
     * unchanged.
     */
    private fun initData8(): WatermarkEditorAdapter {
        val data = ArrayList<WatermarkModel>().apply {
            initTimeModel(this.size)
            add(timeModel)

            initDateModel(this.size)
            add(dateModel)

            addrModel.position = this.size
            add(addrModel)
        }
        val mAdapter = WatermarkEditorAdapter(data)
        mAdapter.apply {
            addChildClickViewIds(R.id.iv_item)
            setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                data[position].let { model ->
                    model.isOpen = !model.isOpen
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_time9).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tv_date9).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_addr9).visibility =
                                if (model.isOpen) View.VISIBLE else View.GONE
                        }
                    }
                    mAdapter.notifyItemChanged(position)
                }
            }
            setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                when (position) {
                    0 -> {
                        timePicker()
                    }
                    1 -> {
                        datePicker()
                    }
                    2 -> {
                        mPickerLocation.launch(
                            Intent(
                                this@WatermarkEditorActivity,
                                PickerLocationActivity::class.java
                            )
                        )
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_watermark_editor9).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_time9).setText(data[0].des)
        findViewById<TextView>(R.id.tv_date9).setText(data[1].des)
        findViewById<TextView>(R.id.tv_addr9).setText(data[2].des)
        sureBtn.setOnClickListener {
            showVip()
        }
        return mAdapter
    }


    /**
     * The isShowing check keeps a second tap from opening the dialog again while it is already up.
     * The first call also builds the lazy picker.
     */
    fun timePicker() {
        if (!timePicker.isShowing) {
            timePicker.show()
        }
    }

    /**
     * Same guard for the date picker.
     */
    fun datePicker() {
        if (!datePicker.isShowing) {
            datePicker.show()
        }
    }


    /**
     * Builds the option picker once from ThisUtils.getWeather, starting on weatherModel's current
     * text, and reuses it afterwards.
     */
    private fun weatherPicker() {
        if (weatherPicker == null) {
            weatherPicker = OptionPicker(this).apply {
                setTitle("")
                setData(ThisUtils.getWeather())
                setDefaultValue(weatherModel.des)
                setOnOptionPickedListener { position: Int, item: Any ->
                    weatherPicker?.setDefaultValue(item)
                    weatherModel.des = item.toString()
                    mAdapter?.notifyItemChanged(weatherModel.position)
                    // Only tv_weather2 is written, since template 1 is the only template with a
                    // weather view.
                    this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_weather2).setText(weatherModel.des)
                }
            }
        }
        if (weatherPicker?.isShowing == false) {
            weatherPicker?.show()
        }
    }

    /**
     * Same lifecycle as the weather picker, with the options from ThisUtils.getTemperature and the
     * result shown in tv_temperature2.
     */
    private fun temperaturePicker() {
        if (temperaturePicker == null) {
            temperaturePicker = OptionPicker(this).apply {
                setTitle("")
                setData(ThisUtils.getTemperature())
                setDefaultValue(temperatureModel.des)
                setOnOptionPickedListener { position: Int, item: Any ->
                    temperaturePicker?.setDefaultValue(item)
                    temperatureModel.des = item.toString()
                    mAdapter?.notifyItemChanged(temperatureModel.position)
                    this@WatermarkEditorActivity.findViewById<TextView>(R.id.tv_temperature2).setText(temperatureModel.des)
                }
            }
        }
        if (temperaturePicker?.isShowing == false) {
            temperaturePicker?.show()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_watermark_editor
    }

    override fun isStatusTextBlack(): Boolean {
        return true
    }

    /**
     * Pads to at least two digits with String.format, so 7 becomes 07 and 12 stays 12.
     */
    private fun get02dStr(num: Int): String {
        return String.format("%02d", num)
    }

    /**
     * Stops the last location client so that no fix arrives after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBaiduLocationClient?.stop()
    }
}
