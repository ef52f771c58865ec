/*
 * Plain holder for the account, with one getter and setter per field and no logic of its own.
 * RegisterActivity overwrites password with the MD5 hash it sent to the server, so the stored
 * password is the hash and not the typed text. It then passes the object to UserManager.saveUser.
 * vipDay and vipType are strings, so any arithmetic on the days left needs parsing first.
 */
package com.daltelor.watermark.today.loginAndVip.model;

/**
 * The account: loginType "1" is an account with a username and password; isVip 1 is a VIP of
 * vipType with vipDay left.
 */
public class User {
    private String username;
    private String nickName;
    private String loginType;
    private String password;
    /**
     * An int, not a boolean. RegisterActivity treats 0 as not VIP when deciding whether to open
     * the VIP page.
     */
    private int isVip;
    private String vipType;
    private String vipDay;
    private String orderNo;
    /**
     * Defaults to false until a setter changes it. Its accessors keep the field's spelling,
     * getIsOpenVipFaild and setIsOpenVipFaild.
     */
    private boolean isOpenVipFaild;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipDay() {
        return vipDay;
    }

    public void setVipDay(String vipDay) {
        this.vipDay = vipDay;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean getIsOpenVipFaild() {
        return isOpenVipFaild;
    }

    public void setIsOpenVipFaild(boolean isOpenVipFaild) {
        this.isOpenVipFaild = isOpenVipFaild;
    }
}
