/*
 * Runs the membership purchase screen: it loads three priced tiers from the server, lets the user
 * pick one tier and either WeChat Pay or Alipay, then places the payment and records the
 * membership. init sets up the default selection and calls getVipPriceConfig, which fills vipList
 * and, through updateVipInfo, the three price cards. viewClick reacts to every tap and starts
 * startWechatPay or startAliPay, whose success callbacks both lead to openVip with the same order
 * number. openVip reports the order to the server with delayed retries, and successOpenVip saves
 * the user, turns ads off and closes the screen with RESULT_OK.
 */
package com.daltelor.watermark.today.loginAndVip.ui

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.daltelor.watermark.today.App
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.activity.PrivacyActivity
import com.daltelor.watermark.today.ad.AdConfig
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.loginAndVip.UserManager
import com.daltelor.watermark.today.loginAndVip.VipConfig
import com.daltelor.watermark.today.loginAndVip.alipay.AliPay
import com.daltelor.watermark.today.loginAndVip.alipay.OnAliPayListener
import com.daltelor.watermark.today.loginAndVip.alipay.OrderInfoUtil
import com.daltelor.watermark.today.loginAndVip.model.ApiModel
import com.daltelor.watermark.today.loginAndVip.model.User
import com.daltelor.watermark.today.loginAndVip.model.VipConfigModel
import com.daltelor.watermark.today.loginAndVip.model.VipGoodsModel
import com.daltelor.watermark.today.loginAndVip.wechatpay.OnRequestListener
import com.daltelor.watermark.today.loginAndVip.wechatpay.WechatModel
import com.daltelor.watermark.today.loginAndVip.wechatpay.WechatPayTools
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.login_activity_vip.*
import rxhttp.wrapper.param.RxHttp

/**
 * The selected tier is held as its Chinese product name in curVipType, and that same string is
 * matched against VipGoodsModel.productName, used to pick the card views and passed to
 * VipConfig.getVipValueByText.
 */
class VipActivity : BaseActivity() {
    /**
     * Filled only by getVipPriceConfig; each successful response is appended to what is already
     * here.
     */
    private val vipList = arrayListOf<VipGoodsModel>()
    private lateinit var curVipType: String
    /**
     * Counts the openVip retries still allowed after a failed report; with the value 3 an order
     * can be reported at most four times.
     */
    private var retryCount = 3
    override fun getContentViewId(): Int {
        return R.layout.login_activity_vip
    }

    /**
     * True selects WeChat Pay and false selects Alipay; viewClick flips it together with the two
     * pay icons.
     */
    private var isWechatPay = true

    override fun init() {
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        // The first card is the default choice, matching its isSelected flag set on the next line.
        curVipType = "永久会员"
        vipLayout1.isSelected = true
        // OR-ing the strike-through flag keeps the paint flags the TextView already has while
        // crossing out the original prices.
        originalPrice1.paintFlags = originalPrice1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice2.paintFlags = originalPrice2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice3.paintFlags = originalPrice3.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Both pay buttons are shown and WeChat starts as the selected method, in step with
        // isWechatPay.
        payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_sel)
        payAli.setImageResource(R.mipmap.login_vip_ali_pay_nor)
        payWechat.visibility = View.VISIBLE
        payAli.visibility = View.VISIBLE
        isWechatPay = true
        payWechat.isEnabled = true
        payAli.isEnabled = true

        // Prices load right after the views are prepared, since updateVipInfo writes into those
        // views.
        getVipPriceConfig()
    }

    /**
     * Shows a loading indicator, requests the tier list, and either fills the cards or offers a
     * retry dialog; RxLife.toMain delivers the result on the main thread and ties the subscription
     * to this activity.
     */
    private fun getVipPriceConfig() {
        showLoading("请稍后...")
        val url = "api/queryVipPriceByKey"

        RxHttp.postForm(url)
            .add("key", "YOUR_WECHAT_APP_ID")
            .asClass(VipConfigModel::class.java)
            .to(RxLife.toMain<VipConfigModel>(this))
            .subscribe({ resp ->

                if (resp.code == 200) {
                    val list = resp.obj

                    // An empty list is treated like a failed load.
                    if (list.isNotEmpty()) {
                        vipList.addAll(list)
                        // The screen has exactly three cards, so anything other than three stored
                        // entries is treated as a failed load.
                        if (vipList.size == 3) {
                            updateVipInfo()
                        } else {
                            showRetryDialog()
                        }
                    } else {
                        //出错
                        showRetryDialog()
                    }
                    hideLoading()

                }
            }) { throwable ->
                hideLoading()
                // A network or parsing error also ends in the retry dialog, which can call this
                // method again.
                showRetryDialog()
            }
    }

    /**
     * Each entry is routed to a card by its product name; an entry whose name matches none of the
     * three tier strings is skipped. For a productPrice of "98" the card shows "¥98".
     */
    private fun updateVipInfo() {
        vipList.forEach { vip ->
            when (vip.productName) {
                "永久会员" -> {
                    name1.text = vip.productName
                    price1.text = "¥" + vip.productPrice

                    originalPrice1.text = "¥" + vip.productOriginalPrice
                }
                "年度会员" -> {
                    name2.text = vip.productName
                    price2.text = "¥" + vip.productPrice

                    originalPrice2.text = "¥" + vip.productOriginalPrice
                }
                "月度会员" -> {
                    name3.text = vip.productName
                    price3.text = "¥" + vip.productPrice

                    originalPrice3.text = "¥" + vip.productOriginalPrice
                }
            }
        }


        // The pay button repeats the selected card's price text, so a selected first card priced
        // "¥98" reads "¥98  开通VIP".
        when (curVipType) {
            "永久会员" -> {
                openVip.text = price1.text.toString() + "  开通VIP"
            }
            "年度会员" -> {
                openVip.text = price2.text.toString() + "  开通VIP"
            }
            "月度会员" -> {
                openVip.text = price3.text.toString() + "  开通VIP"
            }
        }

    }

    /**
     * Modal dialog that cannot be dismissed by tapping outside; its two actions either close the
     * activity or reload prices.
     */
    private fun showRetryDialog() {

        QMUIDialog.MessageDialogBuilder(this).setTitle("提示")
            .setMessage("会员数据加载失败")
            .setCanceledOnTouchOutside(false)
            .addAction("退出") { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .addAction(0, "重试", 0) { dialog, _ ->
                dialog.dismiss()
                // Retrying reloads the prices with a new request, and the new entries are added to
                // vipList.
                getVipPriceConfig()
            }
            .create(R.style.QMUI_Dialog).show()
    }


    /**
     * One click handler for every tappable view, chosen by comparing the tapped view with each
     * synthetic view reference in turn.
     */
    fun viewClick(view: View) {
        if (view == payWechat) {
            isWechatPay = true
            payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_sel)
            payAli.setImageResource(R.mipmap.login_vip_ali_pay_nor)
        } else if (view == payAli) {
            isWechatPay = false
            payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_nor)
            payAli.setImageResource(R.mipmap.login_vip_ali_pay_sel)
        } else if (view == vipLayout1) {
            curVipType = "永久会员"
            openVip.text = price1.text.toString() + "  开通VIP"
            vipLayout1.isSelected = true
            vipLayout2.isSelected = false
            vipLayout3.isSelected = false
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_check1)
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal)
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal)
        } else if (view == vipLayout2) {
            curVipType = "年度会员"
            openVip.text = price2.text.toString() + "  开通VIP"
            vipLayout1.isSelected = false
            vipLayout2.isSelected = true
            vipLayout3.isSelected = false
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1)
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_check)
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal)
        } else if (view == vipLayout3) {
            curVipType = "月度会员"
            openVip.text = price3.text.toString() + "  开通VIP"
            vipLayout1.isSelected = false
            vipLayout2.isSelected = false
            vipLayout3.isSelected = true

            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1)
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal)
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_check)
        } else if (view == openVip) {
            // A user who is already a member is stopped here before any order is made.
            if (UserManager.getInstance().isVip) {
                showNormalTip(topBar, "您已经是会员了")
                return
            }
            // The price is null until the list has loaded, and stays null if no entry carries the
            // selected tier name.
            val price = getSelectPrice()
            if (price.isNullOrEmpty()) {
                //错误
                showErrorTip(topBar, "会员数据加载失败")
            } else {
                // The price string must parse as a whole number or toInt throws. WeChat receives
                // the amount multiplied by 100, so "98" becomes 9800, while Alipay receives 98 as
                // is.
                if (isWechatPay) {
                    //微信支付
                    startWechatPay((price.toInt())*100)
                } else {
                    //支付宝支付
                    startAliPay(price.toInt())
                }
            }

        } else if (view == buyNow) {
            PrivacyActivity.showRule(this, PrivacyActivity.VIPRULE)
        }
    }

    /**
     * Returns the productPrice of the first entry whose name equals the selected tier, or null
     * when none matches.
     */
    private fun getSelectPrice(): String? {
        vipList.forEach { vip ->
            if (curVipType == vip.productName) {
                return vip.productPrice
            }
        }
        return null
    }

    /**
     * Reads this app's package name back through PackageManager and returns null if that lookup
     * throws.
     */
    private fun getPackageNames(): String? {
        try {
            val packageManager = App.getContext().packageManager
            val packInfo = packageManager.getPackageInfo(App.getContext().packageName, 0)
            return packInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds a WeChat order for the selected tier from the order number, the amount already
     * multiplied by 100, a body of tier name plus "-" plus app name, and the package name, then
     * places it.
     */
    private fun startWechatPay(price: Int) {
        val outTradeNo = getOutTradeNo()


        // An empty order number closes the screen and asks the user to log in again.
        if (TextUtils.isEmpty(outTradeNo)) {
            finish()
            Toast.makeText(this@VipActivity, "请重新登录", Toast.LENGTH_SHORT).show()
            return
        }

        // model stays null only when curVipType is none of the three tier strings, and that case
        // also closes the screen.
        var model: WechatModel? = null
        when (curVipType) {
            "永久会员" -> {
                model = WechatModel(
                    outTradeNo,
                    price.toString(),
                    name1.text.toString() + '-' + getString(R.string.app_name),
                    getPackageNames(),
                    "https://www.baidu.com/"
                )
            }
            "年度会员" -> {
                model = WechatModel(
                    outTradeNo,
                    price.toString(),
                    name2.text.toString() + '-' + getString(R.string.app_name),
                    getPackageNames(),
                    "https://www.baidu.com/"
                )
            }
            "月度会员" -> {
                model = WechatModel(
                    outTradeNo,
                    price.toString(),
                    name3.text.toString() + '-' + getString(R.string.app_name),
                    getPackageNames(),
                    "https://www.baidu.com/"
                )
            }
        }

        if (model == null) {
            finish()
            Toast.makeText(this@VipActivity, "会员信息获取失败", Toast.LENGTH_SHORT).show()
            return
        }

        showLoading("正在支付，请稍后...")
        // The report retry budget is reset here so that each new WeChat payment gets the full
        // three retries in openVip.
        retryCount = 3
        // The listener is called with a code and a message; runOnUiThread moves the handling onto
        // the main thread, since it touches views.
        WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_API_KEY",model, OnRequestListener { code, msg ->
            runOnUiThread {
                // Code 0 means the order succeeded, and the loading indicator stays up until
                // openVip finishes.
                if (code == 0) {
                    openVip(outTradeNo)
                } else {
                    hideLoading()
                    showErrorTip(topBar, msg)
                }
            }
        })
    }

    /**
     * Builds and signs an Alipay order string for the selected tier and hands it to the AliPay
     * builder, whose listener takes over once payment ends.
     */
    private fun startAliPay(price: Int) {
        val outTradeNo = getOutTradeNo()


        if (TextUtils.isEmpty(outTradeNo)) {
            finish()
            Toast.makeText(this@VipActivity, "请重新登录", Toast.LENGTH_SHORT).show()
            return
        }
        //支付


        var subject = getString(R.string.app_name)

        // The subject puts the app name first and the tier name second, the reverse of the WeChat
        // body.
        if (curVipType == "永久会员") {
            subject += "-" + name1.text.toString()
        } else if (curVipType == "年度会员") {
            subject += "-" + name2.text.toString()
        } else if (curVipType == "月度会员") {
            subject += "-" + name3.text.toString()
        }


        // The true argument selects RSA2; the same parameter map feeds both the order string and
        // its signature, so it must not change between the two calls.
        val m = OrderInfoUtil.buildOrderParamMap(
            "YOUR_ALIPAY_APP_ID", /*rsa2*/
            true, App.getContext().packageName,
            price.toString(),
            subject,
            outTradeNo
        )
        val orderParam = OrderInfoUtil.buildOrderParam(m)
        // The signature is worked out from the same map m that produced orderParam.
        val sign = OrderInfoUtil.getSign(
            m,
            "YOUR_ALIPAY_RSA2_PRIVATE_KEY",
            true
        )


        // The final order info is the parameter string and the signature joined by "&".
        val orderInfo = "$orderParam&$sign"
        showLoading("正在支付，请稍后...")
        AliPay
            .Builder(this)
            .apply {
                orderInfo(orderInfo)
                listener(object : OnAliPayListener {
                    override fun onAliPay(status: String, json: String?, description: String?) {
                        // Alipay result code "9000" means the payment succeeded and "6001" means
                        // the user cancelled; every other code is shown as a failure.
                        if (status == "9000") {
                            //支付成功
                            openVip(outTradeNo)
                        } else if (status == "6001") {
                            //取消
                            hideLoading()
                            showErrorTip(topBar, "支付取消")
                        } else {
                            hideLoading()
                            showErrorTip(topBar, "支付失败")
                        }
                    }
                })
                // build() runs inside apply after the order info, listener and loading flag are
                // set, so the builder has every value it needs.
                loading(true)
                build()
            }
    }

    private fun getOutTradeNo(): String {
        // 时间、四位随机数与渠道组成订单号
        val rannum = ((Math.random() * 9 + 1) * 1000).toInt()
        // The random part falls in 1000 to 9999, since Math.random() is in [0, 1) and (x * 9 + 1)
        // * 1000 truncates into that range, so a result looks like "<millis>_4821_<channel>".
        return System.currentTimeMillis().toString() + "_" + rannum + "_"+getString(R.string.channel)
    }

    /**
     * 开通会员
     */
    internal fun openVip(outTradeNo: String) {
        // Reports a paid order to the server with the stored username, password, tier value and
        // order number, and keeps retrying in one-second steps while retryCount lasts.
        RxHttp.postForm("api/updateVip")
            .add("appid", "YOUR_SERVER_APP_ID")
            .add("username", UserManager.getInstance().curUser.username)
            .add("psw", UserManager.getInstance().curUser.password)
            .add("vipType", VipConfig.getVipValueByText(curVipType))
            .add("orderNo", outTradeNo)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain<ApiModel>(this))
            .subscribe({ resp ->
                hideLoading()
                // On success the user object from the server is saved, with the password taken
                // from the current local user.
                if (resp.code == 200) {
                    val user = resp.obj
                    // The password is copied from the current user so the saved user keeps its
                    // local credentials.
                    user.password = UserManager.getInstance().curUser.password
                    successOpenVip(user)
                } else {
                    // A non-200 answer is retried after one second on topBar's handler, and each
                    // retry uses up one unit of retryCount.
                    if (retryCount > 0) {
                        --retryCount

                        topBar.postDelayed({ openVip(outTradeNo) }, 1000)

                    } else {
                        // Once retries run out, the payment is still treated as made: the local
                        // user is marked as a member of the selected tier with isOpenVipFaild set,
                        // so the record shows the server report did not go through.
                        hideLoading()
                        val user = UserManager.getInstance().curUser
                        user.isVip = 1
                        user.vipType = VipConfig.getVipValueByText(curVipType)
                        user.orderNo = outTradeNo
                        user.isOpenVipFaild = true
                        successOpenVip(user)
                    }
                }

            }) { throwable ->
                hideLoading()
                // Request errors follow the same retry and fallback path as a non-200 answer.
                if (retryCount > 0) {
                    --retryCount

                    topBar.postDelayed({ openVip(outTradeNo) }, 1000)

                } else {
                    hideLoading()
                    val user = UserManager.getInstance().curUser
                    user.isVip = 1
                    user.vipType = VipConfig.getVipValueByText(curVipType)
                    user.orderNo = outTradeNo
                    user.isOpenVipFaild = true
                    successOpenVip(user)
                }

            }
    }

    /**
     * 开通会员成功
     */
    internal fun successOpenVip(user: User) {
        // Shared end point for both server success and the fallback: it shows a toast, saves the
        // user, sets AdConfig.isShowAd to false, returns RESULT_OK to the caller and closes the
        // screen.
        Toast.makeText(this@VipActivity, "会员开通成功", Toast.LENGTH_SHORT).show()
        UserManager.getInstance().saveUser(user)
        AdConfig.isShowAd = false
        setResult(RESULT_OK)
        finish()
    }
}
