/*
 * Application subclass that keeps the application context in a static field for code with no
 * Context of its own, such as BaseConfig's keyboard helpers. Unless SharedPreferencesUtil reports
 * a first entry, it also initializes the mini-program SDK and registers UniAppUtil under the
 * module name WXNavModule.
 */
package com.priravan.sbb.config;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.priravan.sbb.utils.SharedPreferencesUtil;
import com.priravan.sbb.utils.UniAppUtil;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.common.UniException;

public class MainApp extends Application {

    private static final String TAG = "MainApp";
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getContext is non-null for the rest of startup; before onCreate it
        // returns null.
        context = getApplicationContext();
        // On a first entry nothing here initializes the SDK or registers the module.
        if (!SharedPreferencesUtil.isFirstEnterInto(this)) {
            BaseConfig.initializeUni(this);
            //注册unimp
            try {
                UniSDKEngine.registerModule("WXNavModule", UniAppUtil.class);
                Log.d(TAG, "onCreate:注册uniModule成功");
            } catch (UniException e) {
                Log.d(TAG, "onCreate: 注册uniModule失败：" + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * 提供给外部上下文
     */
    public static Context getContext() {
        return context;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
