/*
 * Builds a PayReq, signs it and sends it to the WeChat client, all inside one new thread. The sign
 * is the upper-cased MD5 hex of the sorted "key=value&" pairs with "key=" and the merchant key
 * appended last. Only the six fields put into the TreeMap are signed, so any field added to the
 * request must also go into that map.
 */
package com.daltelor.watermark.today.loginAndVip.wechatpay;

import android.app.Activity;

import com.daltelor.watermark.today.loginAndVip.MD5Util;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Places a WeChat pay order, signed with the merchant key, off the main thread; the listener gets
 * WeChat's answer on that thread.
 */
public class WechatPayTools {

    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        new Thread(() -> {
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = mchId;
            req.prepayId = model.getOutTradeNo();
            req.packageValue = "Sign=WXPay";
            // A UUID without its dashes gives a 32-character hex nonce.
            req.nonceStr = UUID.randomUUID().toString().replace("-", "");
            // Seconds since the epoch: 1234567890123 ms becomes "1234567890".
            req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The TreeMap sorts the keys to appid, noncestr, package, partnerid, prepayid,
            // timestamp; this is the order they are signed in.
            Map<String, String> params = new TreeMap<>();
            params.put("appid", req.appId);
            params.put("partnerid", req.partnerId);
            params.put("prepayid", req.prepayId);
            params.put("package", req.packageValue);
            params.put("noncestr", req.nonceStr);
            params.put("timestamp", req.timeStamp);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Every pair ends with '&', so "key=" follows directly with no extra separator.
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            req.sign = MD5Util.md5(sb.append("key=").append(apiKey).toString()).toUpperCase();

            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
            // The app id is registered with the SDK before sendReq is called.
            api.registerApp(appId);
            // The raw errCode is passed on with a text. ERR_OK gets the paid text, ERR_USER_CANCEL
            // gets the cancelled text, and every other code gets the failed text.
            api.sendReq(req, resp -> listener.onRequest(resp.errCode,
                    resp.errCode == BaseResp.ERR_OK ? "支付成功"
                            : resp.errCode == BaseResp.ERR_USER_CANCEL ? "支付取消" : "支付失败"));
        }).start();
    }
}
