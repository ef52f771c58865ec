package com.daltelor.watermark.today.loginAndVip.wechatpay;

/**
 * WeChat pay's answer: code 0 paid, otherwise msg tells why not. May come off the main thread.
 */
public interface OnRequestListener {
    void onRequest(int code, String msg);
}
