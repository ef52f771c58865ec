package com.daltelor.watermark.today.loginAndVip.model;

/**
 * Answer of the account paths: a code, a message and the user.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
