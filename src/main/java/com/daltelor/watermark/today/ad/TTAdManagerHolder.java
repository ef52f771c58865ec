/*
 * Initialises the ad SDK once per process with a config built from AdConfig and a stored
 * personalised-ads preference, and hands out its TTAdManager. init must run before get, because
 * get throws until the flag is set, and AdManager's constructor depends on this. The
 * personalised-ads choice is saved in SharedPreferences and is also pushed to the running SDK when
 * it changes.
 */
package com.daltelor.watermark.today.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.daltelor.watermark.today.App;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper to hold init sdk of pangle.
 *
 */
public class TTAdManagerHolder {

    private static boolean sInit;


    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init( TTAdSdk.InitCallback callback){
        doInit(callback);
    }


    //step1:接入广告sdk的初始化操作
    private static void doInit(TTAdSdk.InitCallback callback) {
        // sInit becomes true as soon as TTAdSdk.init has been called, whatever the callback later
        // reports, so repeated calls do nothing.
        if (!sInit) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .directDownloadNetworkType()

                .data(getData(getNoticeState()))
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Stores the choice under ADNotice/isOpen, which buildConfig reads on the next init, and
     * updates the live SDK config right away.
     */
    public static void updateNotice(boolean isOpen) {
        App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).edit()
                .putBoolean("isOpen", isOpen)
                .apply();
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(getData(isOpen)).build());
    }

    public static boolean getNoticeState() {
        // Defaults to true when nothing has been stored yet.
        return App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", true);
    }

    /**
     * Example: true gives [{"name":"personal_ads_type","value":"1"}] and false gives the same with
     * "0"; if JSON building throws, an empty string is returned.
     */
    private static String getData(boolean isOpen) {
        try {
            JSONArray value = new JSONArray();
            JSONObject personal = new JSONObject();
            personal.put("name", "personal_ads_type");
            personal.put("value", isOpen ? "1" : "0");
            value.put(personal);
            return value.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
