/*
 * Builds the parameter set of an Alipay app-pay order and produces the two strings sent with it:
 * the URL-encoded parameter query and the "sign=" part. Both come from the same map through join,
 * which sorts the keys. Because of that, the text that is signed and the text that is sent list
 * their pairs in the same order.
 */
package com.daltelor.watermark.today.loginAndVip.alipay;

import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs an Alipay app-pay order string.
 */
public class OrderInfoUtil {

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String packageName,
                                                         String price, String subject, String outTradeNo) {
        // A HashMap is enough here because insertion order is lost anyway; join sorts the keys
        // before either output is built.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        // The fields are spliced into the JSON text as given. The caller must pass a price the
        // service reads as an amount, and a trade number unique to this order.
        map.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + price + "\",\"subject\":\"" + subject + "\",\"body\":\"" + packageName + "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // No time zone is set on the format, so the time is the device's default zone at the
        // moment of the call.
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        map.put("version", "1.0");
        return map;
    }

    /** key=value pairs, values URL-encoded, joined by '&'. */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * "sign=" and the URL-encoded signature of the sorted, unencoded pairs. A key that is not a
     * Base64 PKCS#8 private key signs nothing: the order then goes with an empty sign.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        String sign = "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            // rsa2 must match the value given to buildOrderParamMap, or the sign_type in the order
            // disagrees with the algorithm used here.
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            // Signs the sorted pairs with raw values, for example
            // "app_id=...&biz_content={...}&charset=utf-8&...". This is the same text as the order
            // string before URL-encoding.
            signature.update(join(map, false).getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line. URL-encoding then escapes its '+', '/' and '='
            // so they survive inside a query string.
            sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            Log.w("OrderInfoUtil", "order not signed: " + e);
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Keys sort alphabetically: app_id, biz_content, charset, method, sign_type, timestamp,
        // version.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            try {
                sb.append(key).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (Exception e) {
                sb.append(key).append('=').append(value);
            }
        }
        return sb.toString();
    }
}
