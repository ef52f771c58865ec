/*
 * Decides, before a feature gated by a video ad, which VipDialogListener callback runs. VIP users
 * get isVip at once, and non-VIP users with allowDialog false get showAd straight away. Otherwise
 * a two-button dialog offers watching the ad or buying VIP.
 */
package com.daltelor.watermark.today.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;

import com.daltelor.watermark.today.R;
import com.daltelor.watermark.today.loginAndVip.UserManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * Gate before a video ad: a VIP user goes on, otherwise the user watches the ad or goes for VIP.
 */
public class VipDialog {

    public static void showVipDialog(Activity activity, VipDialogListener listener, boolean allowDialog) {
        if (UserManager.getInstance().isVip()) {
            listener.isVip();
        } else if (!allowDialog) {
            listener.showAd();
        } else {
            new QMUIDialog.MessageDialogBuilder(activity).setTitle("提示")
                    .setMessage("观看一段视频即可使用该功能，开通会员免广告")
                    .addAction("开通会员", (dialog, index) -> {
                        dialog.dismiss();
                        // A logged-in user goes straight to VipActivity. Anyone else goes to
                        // sign-up with isBuy true, so RegisterActivity opens VipActivity
                        // afterwards for a new non-VIP user. This path calls neither listener
                        // method.
                        if (UserManager.getInstance().isLogin()) {
                            activity.startActivity(new Intent(activity, VipActivity.class));
                        } else {
                            RegisterActivity.show(activity, true);
                        }
                    })
                    .addAction("观看视频", (dialog, index) -> {
                        dialog.dismiss();
                        listener.showAd();
                    })
                    .create(R.style.QMUI_Dialog).show();
        }
    }
}
