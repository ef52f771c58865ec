package com.daltelor.watermark.today.loginAndVip;

import com.daltelor.watermark.today.ad.AdConfig;
import com.daltelor.watermark.today.loginAndVip.model.AdConfigModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/**
 * Account settings shared by the login, about and policy screens.
 */
public class LoginConfig {

    /**
     * The service QQ shown on the about and policy pages; getQQ replaces it with the backend's.
     */
    public static String ServiceQQ = "800000000";

    /**
     * Asks the backend for the service QQ; on any failure the current value stays.
     */
    public static void getQQ() {
        RxHttp.postForm(AdConfig.queryConfigByKey)
                .add("key", "serviceQQ")
                .asClass(AdConfigModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200 && model.getObj() != null && model.getObj().get("qq") != null) {
                        ServiceQQ = model.getObj().get("qq");
                    }
                }, throwable -> {
                });
    }
}
