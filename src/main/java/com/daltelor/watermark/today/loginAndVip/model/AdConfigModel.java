/*
 * Read-only holder for the ad-config answer: a status code, a message, the obj map of string
 * settings, and the closeAd and vacation ints. It has no setters or constructor, so its values
 * only arrive through deserialization.
 */
package com.daltelor.watermark.today.loginAndVip.model;

import java.util.Map;

/**
 * Answer of api/queryConfigByKey: ad ids, switches and versions in obj.
 */
public class AdConfigModel {
    private int code;
    private String msg;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
