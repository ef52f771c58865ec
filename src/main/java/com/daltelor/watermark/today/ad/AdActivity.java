/*
 * Gates a feature behind an ad for activities: depending on the ad switches and the user's state
 * it plays an ad, sends the user to login or VIP pages, or runs the feature at once through
 * adCloseCallBack. A request records the requesting class name in curVideoClass and hands the ad
 * to the shared AdManager. When AdManager posts ADCloseEvent, only the subscriber whose class name
 * matches runs its callback. The static timestamps are shared by every subclass and by AdFragment,
 * so one watched interstitial or one shown banner starts a two-minute quiet period everywhere.
 */
package com.daltelor.watermark.today.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.daltelor.watermark.today.base.BaseActivity;
import com.daltelor.watermark.today.loginAndVip.UserManager;
import com.daltelor.watermark.today.loginAndVip.ui.RegisterActivity;
import com.daltelor.watermark.today.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {

    /**
     * Class name of whoever requested the pending ad; adClose compares against it and clears it,
     * so one ADCloseEvent resumes only the matching class.
     */
    public static String curVideoClass = null;
    public static long lastWatchVideo = 0;
    public static long lastShowBanner = 0;
    /**
     * Two minutes: 1000 * 60 * 2 = 120000 ms, used both for the interstitial wait and for the
     * banner interval.
     */
    public static long WatchVideoDelay = 1000 * 60 * 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerEventBus();
    }

    /**
     * 显示VIP对应功能广告
     */
    protected void showVip() {
        if (AdConfig.adDisable) {
            if (!UserManager.getInstance().isLogin()) {
                RegisterActivity.show(this, true);
            } else {
                if (UserManager.getInstance().isVip()) {
                    adCloseCallBack();
                } else {
                    mActivity.startActivity(new Intent(mActivity, VipActivity.class));
                }
            }
        } else {
            curVideoClass = getClass().getName();
            AdManager.getInstance().setActivity(mActivity).showVideoAd(true, true);
        }
    }

    protected void showVipAd() {
        if (AdConfig.adDisable) {
            adCloseCallBack();
        } else  {
            // Example: if the last interstitial closed 90 s ago, then 90000 < 120000 and the
            // feature runs without another ad. lastWatchVideo is only updated when an AdManager
            // interstitial closes.
            if ((System.currentTimeMillis() - lastWatchVideo) < WatchVideoDelay) {
                adCloseCallBack();
            } else {
                curVideoClass = getClass().getName();
                AdManager.getInstance().setActivity(mActivity).showVideoAd(false, false);
            }
        }
    }

    protected void showSecondPageAd(ViewGroup llAdBanner) {
        if (AdConfig.adDisable) {
            return;
        }

        // The timestamp is written before the request is made, so even a banner load that fails
        // keeps banners off for the next two minutes across all activities.
        if ((System.currentTimeMillis() - lastShowBanner) >= WatchVideoDelay) {
            lastShowBanner = System.currentTimeMillis();
            AdManager.getInstance().setActivity(this).showBannerBottom(llAdBanner);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        if (getClass().getName().equals(curVideoClass)) {
            curVideoClass = null;
            adCloseCallBack();
        }
    }

    /**
     * 广告关闭或无需观看广告时回调
     */
    protected void adCloseCallBack() {

    }
}
