package com.daltelor.watermark.today.loginAndVip.model;

/**
 * Answer of api/getPolicy: the privacy policy text in obj.privContent.
 */
public class PolicyModel {
    private int code;
    private Obj obj;

    public int getCode() {
        return code;
    }

    public Obj getObj() {
        return obj;
    }

    public static class Obj {
        private String privContent;

        public String getPrivContent() {
            return privContent;
        }
    }
}
