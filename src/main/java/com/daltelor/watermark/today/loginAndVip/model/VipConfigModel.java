/*
 * Read-only holder of the status code and the list of VipGoodsModel plans from the price query.
 */
package com.daltelor.watermark.today.loginAndVip.model;

import java.util.List;

/**
 * Answer of api/queryVipPriceByKey: the VIP plans.
 */
public class VipConfigModel {
    private int code;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
