/*
 * Static helpers for window setup, WebView settings and small values kept in SharedPreferences.
 * The login token is stored in the "user" file and cached in Constant.TOKEN, so getToken reads the
 * file only while that cache is empty, and removeToken clears both. Keyboard height is measured
 * from the decor view's visible frame minus any navigation bar, and the last positive measurement
 * is saved so it can be returned while the keyboard is hidden. Search history is one string in the
 * "sbb" file, with each entry written as slash, term, comma and the newest first.
 */
package com.priravan.sbb.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.priravan.sbb.R;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;

public class BaseConfig {
    /**
     * Resource entry name that isNavigationBarExist compares against each direct child of the
     * decor view.
     */
    private static final String NAVIGATION = "navigationBarBackground";
    private static final String TAG = "BaseConfig";

    /**
     * 设置窗口透明度
     */
    public static void setAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha runs from 0 (transparent) to 1 (opaque); it and the animation style only apply
        // once setAttributes writes the params back.
        lp.alpha = bgAlpha;
        lp.windowAnimations = R.style.popup_anim;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 初始化应用
     */
    public static void initializeUni(Context context) {
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#FF000000")
                .setMenuDefFontWeight("normal")
                .setEnableBackground(false)
                .build();
        // Initialization finishes asynchronously, and the callback only logs the result, so
        // nothing here waits for it.
        DCUniMPSDK.getInstance().initialize(context, config, new IDCUniMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean b) {
                Log.i("unimp", "onInitFinished----" + b);
            }
        });
    }

    public static void settingWebView(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        //设置User-Agent
        settings.setUserAgentString(settings.getUserAgentString() + " shen88App/1.1.8");
        settings.setJavaScriptEnabled(true);//设置与js交互
        settings.setDomStorageEnabled(true);

        settings.setDisplayZoomControls(true);//设置是否显示缩放按钮，默认true
        settings.setSupportZoom(true);//设置是否可缩放，默认true
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件，若为false，则该WebView不可缩放
        settings.setUseWideViewPort(true);//将图片调整到适合屏幕大小
        settings.setLoadWithOverviewMode(true);//缩放至屏幕大小

        // Mixed content is configured only above Lollipop (API 21); compatibility mode lets an
        // HTTPS page load some HTTP resources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//设置可混合模式，安全与兼容只能选一个
        }

        settings.setBlockNetworkImage(false);//图片加载

        // Remote debugging of page contents is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static void setToken(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        // Only storage is written; Constant.TOKEN keeps its old value, and getToken returns that
        // cached value whenever it is non-empty.
        editor.putString("token", token);
        editor.commit();
    }

    public static String getToken(Context context) {
        // An empty string means not loaded yet, so an empty stored token, as left by removeToken,
        // is read from storage again on every call.
        if (Constant.TOKEN.equals("")) {
            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            Constant.TOKEN = sp.getString("token", "");
        }
        return Constant.TOKEN;
    }

    public static void removeToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("token", "");
        editor.commit();
        // Clearing the cache makes the next getToken go back to storage, where it finds the empty
        // value.
        Constant.TOKEN = "";//删除从内存中的Token
    }

    public static int setSoftInputHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Root height minus the visible bottom is the covered strip; for example, a root of 2340
        // and a visible bottom of 1400 give 940, or 808 after a 132-pixel navigation bar is
        // subtracted.
        int softInputHeight = activity.getWindow().getDecorView().getRootView().getHeight() - rect.bottom;
        if (isNavigationBarExist(activity)) {
            softInputHeight -= getNavigationHeight(activity);
        }
        // Only a positive height that differs from the saved one is stored, so a hidden keyboard
        // leaves the last known height in place and that value is returned, or 0 if none was
        // saved.
        if (softInputHeight > 0 && getSoftInputHeight() != softInputHeight) {
            // Uses MainApp's static context, which is set only once MainApp.onCreate has run.
            SharedPreferences sharedPreferences = MainApp.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("softInputHeight", softInputHeight);
            editor.commit();
            return softInputHeight;
        }

        return getSoftInputHeight();
    }

    public static boolean isShowSoftInput(Activity activity) {
        boolean result = false;
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int softInputHeight = activity.getWindow().getDecorView().getRootView().getHeight() - rect.bottom;

        if (isNavigationBarExist(activity)) {
            softInputHeight -= getNavigationHeight(activity);
        }
        // This is the same measurement as setSoftInputHeight without saving; any positive
        // remainder counts as the keyboard being shown.
        if (softInputHeight > 0) {
            result = true;
        }
        return result;
    }

    public static int getSoftInputHeight() {
        SharedPreferences sp = MainApp.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getInt("softInputHeight", 0);
    }

    public static boolean isNavigationBarExist(Activity activity) {
        // Only direct children of the decor view are checked, so a bar is reported only when one
        // of them has the NAVIGATION entry name.
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();

        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Comparing with View.NO_ID matters because getResourceEntryName throws for a
                // view with no resource id.
                if (vp.getChildAt(i).getId() != View.NO_ID) {
                    if (NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return 虚拟导航栏高度
     * @brief 获取虚拟按键高度
     */
    public static int getNavigationHeight(Context context) {
        if (context == null) return 0;
        int navigationbarHeight = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the system dimen is missing, so the height stays 0; callers
        // check isNavigationBarExist first because this size is returned whether or not a bar is
        // shown.
        if (resourceId > 0) {
            navigationbarHeight = resources.getDimensionPixelSize(resourceId);
        }

        return navigationbarHeight;
    }

    public static String[] getSearchHistory(Context context) {
        SharedPreferences sh = context.getSharedPreferences("sbb", Context.MODE_PRIVATE);
        String historyStr = sh.getString("searchHistory", "");
        if (historyStr.equals("")) {
            return new String[0];
        } else {
            // Removing every slash and then splitting on commas gives the terms; for example,
            // "/b,/a," becomes "b,a," and then [b, a], because split drops the trailing empty
            // piece.
            return historyStr.replace("/", "").split(",");
        }
    }

    public static void setSearchHistory(Context context, String str) {
        SharedPreferences sh = context.getSharedPreferences("sbb", Context.MODE_PRIVATE);
        String historyStr = sh.getString("searchHistory", "");
        // A repeated term is removed first so that it appears once and moves to the front; for
        // example, adding a to "/b,/a," gives "/a,/b,". The list has no size limit here.
        if (historyStr.contains("/" + str + ",")) {
            historyStr = historyStr.replace("/" + str + ",", "");
        }
        StringBuilder systemHistory = new StringBuilder(historyStr);
        systemHistory.insert(0, "/" + str + ",");
        SharedPreferences.Editor editor = sh.edit();
        editor.putString("searchHistory", systemHistory.toString());
        editor.commit();
    }

    public static void removeSearchHistory(Context context) {
        SharedPreferences sh = context.getSharedPreferences("sbb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putString("searchHistory", "");
        editor.commit();
    }

    public static String[] removeStrInSearchHistory(Context context, String str) {

        SharedPreferences sh = context.getSharedPreferences("sbb", Context.MODE_PRIVATE);
        String historyStr = sh.getString("searchHistory", "");
        // Storage is rewritten only when the term is found. Either branch returns the raw
        // comma-split pieces, which keep their leading slash, and an empty history yields one
        // empty string.
        if (historyStr.contains("/" + str + ",")) {
            historyStr = historyStr.replace("/" + str + ",", "");
            SharedPreferences.Editor editor = sh.edit();
            editor.putString("searchHistory", historyStr);
            editor.commit();
            return historyStr.split(",");
        } else {
            return historyStr.split(",");
        }
    }

    public static String getVersionName() {
        try {
            return MainApp.getContext().getPackageManager()
                    .getPackageInfo(MainApp.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            // If the package lookup throws, the trace is printed and an empty string is returned.
            e.printStackTrace();
        }
        return "";
    }

    public static void setMemberLink(Context context, Object memberLink) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sbb",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        // Any object is stored through toString(); getMemberLink returns that text, or empty if
        // none is stored.
        editor.putString("memberLink", memberLink.toString());
        editor.commit();
    }

    public static String getMemberLink(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sbb", Context.MODE_PRIVATE);
        return sp.getString("memberLink", "");
    }
}
