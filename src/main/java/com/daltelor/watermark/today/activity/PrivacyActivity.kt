/*
 * Shows one of three legal or purchase texts in a WebView, chosen by an int "type" extra that
 * showRule puts into the launch intent. The privacy policy comes from a server call, and the
 * bundled asset is the fallback. The purchase notes and the user agreement load straight from
 * assets. After each page finishes loading, JavaScript calls fill in the company name, the app
 * name, a contact address and type-specific text, so every page shown must define those script
 * functions.
 */
package com.daltelor.watermark.today.activity

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient

import com.daltelor.watermark.today.BuildConfig
import com.daltelor.watermark.today.R
import com.daltelor.watermark.today.base.BaseActivity
import com.daltelor.watermark.today.loginAndVip.LoginConfig
import com.daltelor.watermark.today.loginAndVip.model.PolicyModel
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.observers.ResourceObserver

import kotlinx.android.synthetic.main.activity_privacy.*

import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

class PrivacyActivity : BaseActivity() {
    companion object {
        const val ShowPolicy = 0
        const val ShowUserAgreement = 1
        const val VIPRULE = 2
        @JvmStatic
        fun showRule(context: Context?, type: Int) {
            if (context == null) {
                return
            }
            // The "type" key must match the key read in init, or init falls back to the policy.
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }

    override fun init() {

        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // A missing extra means the policy; any value other than 0 or 2 reaches the else branch
        // and shows the user agreement.
        val type = intent.getIntExtra("type", ShowPolicy)
        val webSettings = webView.settings
        // JavaScript must be on for the evaluateJavascript calls in onPageFinished to run.
        webSettings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // This runs for every load, including the server HTML from getPolicy. The values are
            // spliced into single-quoted JavaScript string literals.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                //设置公司名称
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')"){}
                //设置app名称
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')"){}

                webView.evaluateJavascript("setQQ('service@mail.example')"){}

                //设置vip
                if (type == VIPRULE) {
                    webView.evaluateJavascript("setVipContent('水印相机，丰富模版，照片编辑，无广告打扰')"){}
                    webView.evaluateJavascript("setqq('" + LoginConfig.ServiceQQ + "')"){}
                }
                // The notice is added only when the channel string resource equals this value.
                if ("vivo" == getString(R.string.channel)) {
                    webView.evaluateJavascript("setNotice('穿山甲有可能会启用定向推送向用户推送广告，用户可以在主页点击左上角按钮进入我的-个性化推荐-关闭个性化推荐。')"){}
                }
            }
        }


        // Only the policy branch uses the network; the other two load local assets at once.
        when (type) {
            ShowPolicy -> {
                topBar.setTitle("隐私政策")
                getPolicy()

            }
            VIPRULE -> {
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    /**
     * A result code of 200 with a non-null obj and non-empty privContent loads the server text.
     * Every other reply, and any error, loads the bundled privacy_policy.html instead.
     */
    private fun getPolicy() {
        showLoading("加载中...")
        RxHttp.postForm("api/getPolicy")
                .add("umengid", BuildConfig.APPLICATION_ID)
                .asClass(PolicyModel::class.java)
                .to(RxLife.toMain(this))
                .subscribe(object : ResourceObserver<PolicyModel>() {
                    override fun onNext(policyModel: PolicyModel) {
                        hideLoading()
                        if (policyModel.code == 200) {
                            var priv_content: String? = null
                            if (policyModel.obj != null) {
                                priv_content = policyModel.obj.privContent
                                if (!TextUtils.isEmpty(priv_content)) {
                                    // fromHtml followed by toString unescapes entity-encoded
                                    // markup. For example, "&lt;p&gt;Hi&lt;/p&gt;" becomes
                                    // "<p>Hi</p>", which is then rendered as HTML.
                                    priv_content = Html.fromHtml(priv_content).toString()
                                    webView.loadDataWithBaseURL(null, priv_content, "text/html", "UTF-8", null)
                                }else{
                                    webView.loadUrl("file:///android_asset/privacy_policy.html")
                                }
                            }else{
                                webView.loadUrl("file:///android_asset/privacy_policy.html")
                            }

                        } else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html")
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        webView.loadUrl("file:///android_asset/privacy_policy.html")
                    }

                    // hideLoading runs here and in onNext, so a successful request calls it twice.
                    override fun onComplete() {
                        hideLoading()
                    }
                })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_privacy
    }
}
