/*
 * Runs the launch screen: it fetches remote ad settings, decides whether ads are shown, may
 * display a splash ad, and then opens MainActivity. init picks one of two config requests. Each
 * request retries on error until the shared loadCount passes 2 and then calls showMain. Both
 * requests write their results into static fields of AdConfig and AdActivity, which other screens
 * read later. showMain waits half a second, then either goes straight to MainActivity or starts
 * analytics and the ad SDK and calls loadSplashAd, whose callbacks end in goToMainActivity.
 */
package com.daltelor.watermark.today.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.daltelor.watermark.today.BuildConfig;
import com.daltelor.watermark.today.R;
import com.daltelor.watermark.today.ad.AdActivity;
import com.daltelor.watermark.today.ad.AdConfig;
import com.daltelor.watermark.today.ad.TTAdManagerHolder;
import com.daltelor.watermark.today.ad.UIUtils;
import com.daltelor.watermark.today.base.BaseActivity;
import com.daltelor.watermark.today.loginAndVip.LoginConfig;
import com.daltelor.watermark.today.loginAndVip.UserManager;
import com.daltelor.watermark.today.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity {

    /**
     * Filled in by the binding class; receives the splash ad view once an ad loads and is emptied
     * in onDestroy.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    /**
     * Counts config request attempts; it starts at 1 and is shared by both request methods, so
     * retries of either one draw on the same count.
     */
    private int loadCount = 1;
    /**
     * When true, loadSplashAd asks for an ad four fifths of the screen height instead of the full
     * height.
     */
    private boolean mIsHalfSize = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        // When the launcher is reopened while its task already exists, the system brings the task
        // forward with this flag; finishing here returns the user to where they were instead of
        // running the launch flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        LoginConfig.getQQ();
        UserManager.getInstance().initUser();
        // With an app id of "1" or an empty splash code, the config is looked up with the
        // application id as key; otherwise initAdConfig looks it up with the stored app id.
        if ("1".equals(AdConfig.getAdAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            queryAdMethod();
        } else {
            initAdConfig();
        }

    }


    private void queryAdMethod() {
        // Posts a form with the application id as key and parses the reply as AdConfigModel;
        // RxLife ties the subscription to this activity and delivers results on the main thread.
        RxHttp.postForm(AdConfig.queryConfigByKey)
                .add("key", BuildConfig.APPLICATION_ID)
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel model) {
                        // A non-200 reply, or one with no obj map, falls back to the closeAd flag
                        // alone: 1 disables ads, and any other value enables them.
                        if (model.getCode() == 200) {
                            Map<String, String> obj = model.getObj();
                            if (obj != null) {
                                // Copies the returned ids into AdConfig for later ad requests; a
                                // key missing from the map passes null to the setter.
                                AdConfig.setAdAppId(obj.get("appName"));
                                AdConfig.setSplashCodeId(obj.get("huawei"));
                                AdConfig.setVideoCodeId(obj.get("vivo"));
                                AdConfig.setDialogCodeId(obj.get("xiaomi"));
                                AdConfig.setBannerCodeId(obj.get("oppo"));

                                String channel = getString(R.string.channel);
                                // If closeAd is -1, or the build's channel string is neither of
                                // the two names tested, ads are disabled only when obj maps the
                                // channel name to this version name, ignoring case. For example,
                                // an entry "1.6" with VERSION_NAME "1.6" disables them and "1.5"
                                // enables them. In every other case closeAd == 1 decides.
                                if (model.getCloseAd() == -1) {
                                    AdConfig.adDisable = BuildConfig.VERSION_NAME.equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                } else if (!"huawei".equals(channel) && !"vivo".equals(channel)) {
                                    AdConfig.adDisable = BuildConfig.VERSION_NAME.equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                } else {
                                    AdConfig.adDisable = model.getCloseAd() == 1;
                                }


                                // Status "0" replaces the server's vacation value with working
                                // mode and the longest delay, 120000 ms. Otherwise working,
                                // off-work and holiday map to 120, 60 and 30 seconds, and any
                                // other value keeps the previous delay.
                                AdConfig.vacation = model.getVacation();
                                if ("0".equals(obj.get("status"))) {
                                    AdActivity.WatchVideoDelay = 120000L;
                                    AdConfig.vacation = AdConfig.VACATION_WORKING;
                                } else {
                                    if (AdConfig.vacation == AdConfig.VACATION_WORKING) {
                                        AdActivity.WatchVideoDelay = 120000L;
                                    } else if (AdConfig.vacation == AdConfig.VACATION_OFF_WORK) {
                                        AdActivity.WatchVideoDelay = 60000L;
                                    } else if (AdConfig.vacation == AdConfig.VACATION_HOLIDAY) {
                                        AdActivity.WatchVideoDelay = 30000L;
                                    }
                                }
                            } else {
                                AdConfig.adDisable = model.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = model.getCloseAd() == 1;
                        }
                        // Reached after every reply, whichever branch set the flags.
                        showMain();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // loadCount is 1 at the first failure, so the request repeats at counts 1
                        // and 2. The third failure, at count 3, stops retrying and continues to
                        // showMain with the flags unchanged.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            queryAdMethod();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initAdConfig() {
        // Same request and handling as queryAdMethod, but keyed by the stored app id and with one
        // extra rule checked first.
        RxHttp.postForm(AdConfig.queryConfigByKey)
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel model) {
                        if (model.getCode() == 200) {
                            Map<String, String> obj = model.getObj();
                            if (obj != null) {
                                String status = obj.get("status");
                                // Status "0" together with a channel entry equal to this version
                                // name disables ads outright, before the closeAd and channel rules
                                // are consulted.
                                if ("0".equals(status) && BuildConfig.VERSION_NAME.equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                                    AdConfig.adDisable = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    if (model.getCloseAd() == -1) {
                                        AdConfig.adDisable = BuildConfig.VERSION_NAME.equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    } else if (!"huawei".equals(channel) && !"vivo".equals(channel)) {
                                        AdConfig.adDisable = BuildConfig.VERSION_NAME.equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    } else {
                                        AdConfig.adDisable = model.getCloseAd() == 1;
                                    }
                                }

                                AdConfig.vacation = model.getVacation();
                                // Uses the status read above, with the same mapping to watch
                                // delays as queryAdMethod.
                                if ("0".equals(status)) {
                                    AdActivity.WatchVideoDelay = 120000L;
                                    AdConfig.vacation = AdConfig.VACATION_WORKING;
                                } else {
                                    if (AdConfig.vacation == AdConfig.VACATION_WORKING) {
                                        AdActivity.WatchVideoDelay = 120000L;
                                    } else if (AdConfig.vacation == AdConfig.VACATION_OFF_WORK) {
                                        AdActivity.WatchVideoDelay = 60000L;
                                    } else if (AdConfig.vacation == AdConfig.VACATION_HOLIDAY) {
                                        AdActivity.WatchVideoDelay = 30000L;
                                    }
                                }
                            } else {
                                AdConfig.adDisable = model.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = model.getCloseAd() == 1;
                        }
                        showMain();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Retries share loadCount with queryAdMethod; once the count passes 2,
                        // failures lead to showMain.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests a splash ad sized to the screen: the express size is in dp, with the height
     * converted from pixels, and the image size is in pixels.
     */
    final void loadSplashAd() {

        //创建TTAdNative对象和AdSlot对象
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        int imageWidth = UIUtils.getScreenWidthInPx(this);
        int imageHeight = UIUtils.getScreenHeight(this);
        float expressViewHeight = UIUtils.px2dip(this, imageHeight);
        // Example: a 2000 px tall screen gives an image height of 1600 px, and the dp height is
        // scaled by the same four fifths.
        if (mIsHalfSize) {
            expressViewHeight = expressViewHeight * 4 / 5.f;
            imageHeight = (int) (imageHeight * 4 / 5.f);
        }

        // The last argument makes the SDK call onTimeout if no ad arrives within AD_TIME_OUT, 3000
        // ms, so a slow load ends in goToMainActivity after that time.
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // A load failure logs the message and moves straight to the main screen.
                Log.d(AdConfig.AD_LOG_TAG, String.valueOf(s));
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                Log.d(AdConfig.AD_LOG_TAG, "开屏广告请求成功");
                if (splashAd == null) {
                    return;
                }
                //获取SplashView
                View view = splashAd.getSplashView();
                //把SplashView 添加到ViewGroup中
                if (view != null && null != mSplashContainer && !isFinishing()) {
                    // Clearing first leaves only this one splash view in the container.
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // With ads disabled, the splash still shows but cannot be clicked, because
                    // both the container and the ad view are made non-clickable and disabled.
                    if (AdConfig.adDisable) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(AdConfig.AD_LOG_TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(AdConfig.AD_LOG_TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(AdConfig.AD_LOG_TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(AdConfig.AD_LOG_TAG, "onAdTimeOver");
                        goToMainActivity();

                    }
                });
                // A download listener is attached only to ads whose interaction type is a
                // download.
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    splashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {

                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }

            @Override
            public void onTimeout() {

                goToMainActivity();

            }
        }, AD_TIME_OUT);

    }


    /**
     * Starts analytics tagged with the build's channel string and automatic page collection; it is
     * called only on the path where ads are enabled.
     */
    private void initUmeng() {
        UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }


    private void showMain() {
        // With no splash code there is nothing to show, so ads are turned off here whatever the
        // server said.
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adDisable = true;
        }
        // Posted to the main looper with a 500 ms delay, so the check below reads adDisable as it
        // stands when the delay ends.
        new Handler(this.getMainLooper()).postDelayed(() -> {
            if (!AdConfig.adDisable) {
                initUmeng();
                Log.i(AdConfig.AD_LOG_TAG, "开始初始化");

                // If the ad SDK is already initialised, the splash loads at once. Otherwise it
                // loads from the init callback, and a failed init disables ads and goes to the
                // main screen.
                if (TTAdSdk.isInitSuccess()) {
                    Log.i(AdConfig.AD_LOG_TAG, "初始化成功1");

                    loadSplashAd();
                } else {
                    TTAdManagerHolder.init(new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Log.i(AdConfig.AD_LOG_TAG, "初始化成功");
                            loadSplashAd();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.i(AdConfig.AD_LOG_TAG, "初始化失败");
                            AdConfig.adDisable = true;
                            goToMainActivity();
                        }
                    });

                }
            } else {
                goToMainActivity();
            }
        }, 500);
    }

    /**
     * Starts MainActivity and finishes this launcher, so Back does not return to the splash.
     */
    final void goToMainActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches any splash ad view from the container before the activity is destroyed.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
