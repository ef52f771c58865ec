package com.daltelor.watermark.today.loginAndVip.alipay;

/**
 * Alipay's answer: status "9000" paid, "6001" cancelled, anything else failed.
 */
public interface OnAliPayListener {
    void onAliPay(String status, String json, String description);
}
