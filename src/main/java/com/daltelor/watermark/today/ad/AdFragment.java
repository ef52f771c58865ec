/*
 * Fragment counterpart of AdActivity: it gates a feature behind a video ad or the login/VIP pages
 * and resumes through fragmentAdClose when AdManager posts ADCloseEvent. It keeps no state of its
 * own and reads and writes AdActivity's statics instead. As a result, fragments and activities
 * share one pending-ad slot and one two-minute wait after an interstitial.
 */
package com.daltelor.watermark.today.ad;

import android.content.Intent;
import android.os.Bundle;

import com.daltelor.watermark.today.base.BaseFragment;
import com.daltelor.watermark.today.loginAndVip.UserManager;
import com.daltelor.watermark.today.loginAndVip.ui.RegisterActivity;
import com.daltelor.watermark.today.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerEventBus();
    }

    /**
     * 显示VIP对应功能广告
     */
    protected void showVip() {
        if (AdConfig.adDisable) {
            if (!UserManager.getInstance().isLogin()) {
                RegisterActivity.show(getActivity(), true);
            } else {
                if (UserManager.getInstance().isVip()) {
                    fragmentAdClose();
                } else {
                    mActivity.startActivity(new Intent(mActivity, VipActivity.class));
                }
            }
        } else {
            AdActivity.curVideoClass = getClass().getName();
            AdManager.getInstance().setActivity(mActivity).showVideoAd(true, true);
        }
    }

    protected void showVipAd() {
        if (AdConfig.adDisable) {
            fragmentAdClose();
        } else  {
            // Same window as AdActivity.showVipAd: if an interstitial closed less than 120000 ms
            // ago, the feature runs without another ad.
            if ((System.currentTimeMillis() - AdActivity.lastWatchVideo) < AdActivity.WatchVideoDelay) {
                fragmentAdClose();
            } else {
                AdActivity.curVideoClass = getClass().getName();
                AdManager.getInstance().setActivity(mActivity).showVideoAd(false, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        // Matching on class name means an ad started by an activity or by a different fragment
        // class never triggers this fragment's callback.
        if (getClass().getName().equals(AdActivity.curVideoClass)) {
            AdActivity.curVideoClass = null;
            fragmentAdClose();
        }
    }

    /**
     * 广告关闭或无需观看广告时回调
     */
    protected void fragmentAdClose() {

    }
}
