/*
 * All the work happens in the constructor, so build() starts the payment at once. The builder's
 * values are copied to locals for a background thread that runs PayTask.payV2 and waits for its
 * answer. The result map is then posted to the main looper, and its three entries go to the
 * listener.
 */
package com.daltelor.watermark.today.loginAndVip.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays a signed order through Alipay off the main thread and reports the answer on it.
 */
public class AliPay {

    private AliPay(Builder builder) {
        final Activity activity = builder.activity;
        final String orderInfo = builder.orderInfo;
        // loading stays false unless the builder sets it.
        final boolean loading = builder.loading;
        final OnAliPayListener listener = builder.listener;
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, loading);
            // The listener runs on the main thread, so it may touch views; with no listener the
            // result is dropped.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onAliPay(result.get("resultStatus"), result.get("result"), result.get("memo"));
                }
            });
        }).start();
    }

    public static class Builder {
        private final Activity activity;
        private String orderInfo;
        private OnAliPayListener listener;
        private boolean loading;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder orderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder listener(OnAliPayListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder loading(boolean loading) {
            this.loading = loading;
            return this;
        }

        /** Starts the payment. */
        public AliPay build() {
            return new AliPay(this);
        }
    }
}
