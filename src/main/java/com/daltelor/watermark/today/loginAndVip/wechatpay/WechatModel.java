/*
 * Immutable bundle of one WeChat pay order, set once in the constructor. Only the trade number has
 * a getter, and WechatPayTools reads it to fill the request.
 */
package com.daltelor.watermark.today.loginAndVip.wechatpay;

/**
 * One WeChat pay order; price in fen.
 */
public class WechatModel {
    private final String outTradeNo;
    private final String price;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String outTradeNo, String price, String body, String packageName, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.price = price;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
