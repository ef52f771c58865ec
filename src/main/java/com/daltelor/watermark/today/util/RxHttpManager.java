/*
 * Sets up HTTP for the app: an OkHttp client with a file-backed cookie store and 10-second
 * timeouts is handed to RxHttp, then a global response cache is set that goes to the network first
 * and reads the cache only when the request fails. A second client with plain builder defaults has
 * neither the cookie jar nor the timeouts.
 */
package com.daltelor.watermark.today.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class RxHttpManager {

    /**
     * Must run before any RxHttp request, because the client and cache are installed here; cookies
     * and cache both live under the external cache directory.
     */
    public static void init(Application application) {
        File cookieFile = new File(application.getExternalCacheDir(), "RxHttpCookie");
        CookieStore cookieStore = new CookieStore(cookieFile);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieStore)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init(okHttpClient);
        RxHttp.setDebug(true, true);
        //缓存目录
        File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");
        //缓存最大容量
        long maxSize = 100000;
        //全局设置缓存
        RxHttpPlugins.setCache(cacheDir, maxSize, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        //排除设置的RxHttp缓存Key
        RxHttpPlugins.setExcludeCacheKeys("time");//排除某个或多个key

    }

    public static OkHttpClient simpleClient = new OkHttpClient.Builder().build();
}
