/*
 * Holds process-wide ad settings as mutable statics: the two switches that AdActivity, AdFragment
 * and AdManager check before any ad work, the SDK app id and slot ids, and a few request and
 * day-type constants. AdManager reads the slot ids each time it builds an AdSlot. The app id is
 * read only when TTAdManagerHolder builds its SDK config during init, so setAdAppId must run
 * before that init to take effect.
 */
package com.daltelor.watermark.today.ad;

/**
 * 广告相关配置类
 */
public class AdConfig {

    /**
     * 广告开关配置
     */
    public static boolean adDisable = false;

    /**
     * Logcat 日志Tag
     */
    public static final String AD_LOG_TAG = "广告TAG";

    /**
     * 穿山甲广告
     */
    //广告appId
    private static String AD_APP_ID = "YOUR_AD_APP_ID";
    //开屏UI广告id
    private static String SplashCodeId = "YOUR_SPLASH_CODE_ID";
    //视频广告id
    private static String VideoCodeId = "YOUR_VIDEO_CODE_ID";
    //插屏广告id
    private static String DialogCodeId = "YOUR_DIALOG_CODE_ID";
    //banner广告id
    private static String BannerCodeId = "YOUR_BANNER_CODE_ID";

    public static String getAdAppId() {
        return AD_APP_ID;
    }

    public static String getSplashCodeId() {
        return SplashCodeId;
    }

    public static String getVideoCodeId() {
        return VideoCodeId;
    }

    public static String getDialogCodeId() {
        return DialogCodeId;
    }

    public static String getBannerCodeId() {
        return BannerCodeId;
    }

    public static void setAdAppId(String adAppId) {
        AD_APP_ID = adAppId;
    }

    /**
     * The slot id setters take effect on the next AdSlot that AdManager builds, with no
     * reinitialisation of the SDK needed.
     */
    public static void setSplashCodeId(String splashCodeId) {
        SplashCodeId = splashCodeId;
    }

    public static void setVideoCodeId(String videoCodeId) {
        VideoCodeId = videoCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {
        DialogCodeId = dialogCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        BannerCodeId = bannerCodeId;
    }

    public static final String baseUrl = "http://203.0.113.1/m/";
    public static final String queryConfigByKey = "api/queryConfigByKey";

    /**
     * 是否展示广告
     */
    public static boolean isShowAd = true;

    //工作日 0
    public static final int VACATION_WORKING = 0;
    //休息日 1
    public static final int VACATION_OFF_WORK = 1;
    //长假 2
    public static final int VACATION_HOLIDAY = 2;
    //0是工作日，1是休息日，2是长假
    public static int vacation = VACATION_WORKING;

}
