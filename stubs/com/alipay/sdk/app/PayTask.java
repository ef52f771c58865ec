// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing stand-in that answers unpaid
// ("4000"); only a test's own call to testAnswerPaid(true) makes it answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: no app code calls this. */
    public static void testAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Blocking pay call: run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = answerPaid && orderInfo != null && orderInfo.contains("out_trade_no");
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("result", paid ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}" : "");
        result.put("memo", paid ? "" : "payment not completed");
        return result;
    }
}
