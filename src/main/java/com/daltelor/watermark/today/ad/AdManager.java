/*
 * Process-wide singleton that requests and shows ads through a TTAdNative created from
 * TTAdManagerHolder, and reports outcomes by posting ADCloseEvent on EventBus. Callers first pass
 * the Activity the ad should appear over with setActivity, then call showVideoAd, loadDialogAdNew,
 * loadFullVideoAd or showBannerBottom. The last Activity set is kept and used by all later calls.
 * Video requests either open a VIP dialog that can lead to an interstitial, or fall back to the
 * login/VIP screens. Closing an interstitial, a failed load or ads being switched off posts the
 * event, so that AdActivity and AdFragment can resume.
 */
package com.daltelor.watermark.today.ad;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.daltelor.watermark.today.App;
import com.daltelor.watermark.today.loginAndVip.UserManager;
import com.daltelor.watermark.today.loginAndVip.ui.RegisterActivity;
import com.daltelor.watermark.today.loginAndVip.ui.VipActivity;
import com.daltelor.watermark.today.loginAndVip.ui.VipDialog;
import com.daltelor.watermark.today.loginAndVip.ui.VipDialogListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdManager {
    /**
     * Created lazily by getInstance and dropped by destroy; the next getInstance call after
     * destroy builds a new instance.
     */
    private static AdManager adManager;

    private final String TAG = AdConfig.AD_LOG_TAG;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Kept until it is replaced, so ads are shown over whichever Activity was set last; for this
     * reason callers chain setActivity before each request.
     */
    private Activity activity;
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Requires TTAdManagerHolder.init to have run already, because TTAdManagerHolder.get throws a
     * RuntimeException until then.
     */
    private AdManager() {
        //step2:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(App.getContext());
    }

    public static AdManager getInstance() {
        if (null == adManager) {
            adManager = new AdManager();
        }

        // Re-creates the native loader if it has been cleared, with the same init requirement as
        // the constructor.
        if (adManager.mTTAdNative == null) {
            adManager.mTTAdNative = TTAdManagerHolder.get().createAdNative(App.getContext());
        }

        return adManager;
    }

    /**
     * Drops the cached video, the loader and the singleton, so the next getInstance starts from
     * scratch with a new TTAdNative.
     */
    public void destroy() {
        fullScreenVideoAd = null;
        mTTAdNative = null;
        adManager = null;
    }

    /**
     * 展示视频广告；广告不可用时按需跳转登录/VIP页，或直接回调adClose
     */
    public void showVideoAd(boolean vipOnly, boolean allowDialog) {
        // Ads count as unavailable when either switch says so. Example: with adDisable true,
        // isShowAd true and vipOnly true, a guest is sent to RegisterActivity and a logged-in user
        // to VipActivity. With isShowAd false, or with vipOnly false, ADCloseEvent is posted at
        // once so the caller's callback runs.
        if (!AdConfig.isShowAd || AdConfig.adDisable) {
            if (vipOnly && AdConfig.isShowAd) {
                if (!UserManager.getInstance().isLogin()) {
                    RegisterActivity.show(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                adClose();
            }
        } else {
            // VipDialog chooses the route. Its showAd path loads the interstitial, and its isVip
            // path resumes the caller straight away; allowDialog is passed through unchanged.
            VipDialog.showVipDialog(activity, new VipDialogListener() {
                @Override
                public void showAd() {
                    loadDialogAdNew();
                }

                @Override
                public void isVip() {
                    adClose();
                }
            }, allowDialog);
        }
    }

    private void showFullVideoAd() {
        if (fullScreenVideoAd == null) {
            loadFullVideoAd(true);
        } else {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d(TAG, "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(TAG, "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, "Callback --> FullVideoAd close");
                    fullScreenVideoAd = null;
                    adClose();
                    loadFullVideoAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d(TAG, "Callback --> FullVideoAd skipped");
                }
            });
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * 加载全屏广告
     * @param directShow 控制播放
     */
    public void loadFullVideoAd(boolean directShow) {
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getVideoCodeId())
                .build();
        //step5:请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "全屏视频广告，" + code + " : " + message);
                // When directShow is false the request was a background preload, so a failure
                // posts nothing. A direct request still posts ADCloseEvent so that the waiting
                // caller resumes.
                if (directShow) {
                    adClose();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A preloaded ad is only stored in fullScreenVideoAd; a direct request instead
                // shows the ad at once over the current activity.
                if (!directShow) {
                    fullScreenVideoAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d(TAG, "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d(TAG, "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d(TAG, "Callback --> FullVideoAd close");
                            adClose();
                            // After a directly shown ad closes, the next one is loaded in the
                            // background into fullScreenVideoAd.
                            loadFullVideoAd(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d(TAG, "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d(TAG, "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

        });
    }


    /**
     * 加载插屏视频广告
     */
    public void loadDialogAdNew() {
        // With no loader, or with ads switched off, the caller is resumed immediately instead of
        // waiting for an ad.
        if (mTTAdNative == null || !AdConfig.isShowAd || AdConfig.adDisable) {
            adClose();
            return;
        }

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getDialogCodeId()) //广告位id
                .setExpressViewAcceptedSize(500, 500) //期望模板广告view的size,单位dp
                .setSupportDeepLink(true)
                .setOrientation(1) //竖屏
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "插屏广告，" + code + " : " + message);
                // A failed interstitial load still posts ADCloseEvent, so the gated feature runs
                // even when no ad is available.
                adClose();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> 插屏广告 show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> 插屏广告 bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> 插屏广告 close");
                        // Only a closed interstitial updates lastWatchVideo, which starts the
                        // 120000 ms window in which showVipAd in AdActivity and AdFragment skips
                        // the ad.
                        AdActivity.lastWatchVideo = System.currentTimeMillis();
                        adClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> 插屏广告 complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "Callback --> 插屏广告 skipped");
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

        });
    }

    /**
     * Posts a new ADCloseEvent. AdActivity and AdFragment subscribers filter it by
     * AdActivity.curVideoClass, so only the requester reacts.
     */
    private void adClose() {
        EventBus.getDefault().post(new ADCloseEvent());
    }

    /**
     * 显示banner广告
     */
    public void showBannerBottom(final ViewGroup container) {
        // No banner is requested when ads are off. Unlike the video paths, banner outcomes never
        // post ADCloseEvent.
        if (!AdConfig.isShowAd || AdConfig.adDisable) {
            return;
        }

        // Up to three ads may come back, but only the first one is used below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(600,90) //期望模板广告view的size,单位dp
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "showBannerBottom code==" + code + ", message = " + message);
            }

            //step6:在回调中获取TTNativeExpressAd广告对象,仅取第一个对象
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result, or a null first entry, leaves the container untouched.
                if (ads == null || ads.isEmpty() || ads.get(0) == null){
                    return;
                }
                TTNativeExpressAd mTTAd =ads.get(0);
                // The banner slides every 1000*15 = 15000 ms.
                mTTAd.setSlideIntervalTime(1000*15);
                //step7:设置TTNativeExpressAd.ExpressAdInteractionListener 广告交互监听回调
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        if(container!=null){
                            // Replaces whatever the container already held, so repeated banner
                            // loads do not stack views.
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                //step8:设置dislike弹窗
                final DislikeInfo dislikeInfo = mTTAd.getDislikeInfo();
                // The dislike dialog is attached only when the ad offers at least one filter word;
                // choosing any word removes the banner from the container.
                if (dislikeInfo!=null &&  dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()){
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                        @Override
                        public void onItemClick(FilterWord filterWord) {
                            container.removeAllViews();
                        }
                    });
                    mTTAd.setDislikeDialog(dislikeDialog);
                }

                // The banner view is added to the container only from onRenderSuccess, after this
                // render call.
                mTTAd.render();
            }
        });
    }
}
