package com.daltelor.watermark.today.loginAndVip.ui;

/**
 * What VipDialog leads to: watching the ad, or going on as a VIP user.
 */
public interface VipDialogListener {
    void showAd();

    void isVip();
}
