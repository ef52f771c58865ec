package com.daltelor.watermark.today.loginAndVip.model;

/**
 * One VIP plan: its name, price and original price in yuan.
 */
public class VipGoodsModel {
    private String productName;
    private String productPrice;
    private String productOriginalPrice;

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }
}
