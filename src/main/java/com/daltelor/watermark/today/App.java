/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * sets up RxHttpManager once at startup.
 */
package com.daltelor.watermark.today;

import android.app.Application;
import android.content.Context;

import com.daltelor.watermark.today.util.RxHttpManager;

public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        RxHttpManager.init(this);
    }
}
