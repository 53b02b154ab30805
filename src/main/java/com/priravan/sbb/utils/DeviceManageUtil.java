/*
 * Answers whether either of two fixed app packages is installed, by asking the PackageManager for
 * each package by name.
 */
package com.priravan.sbb.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the payment apps that WebView pages hand over to are installed.
 */
public class DeviceManageUtil {

    public static boolean isWeiXinExist(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isAliPayExist(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package of that name is found; that is
     * the only path to false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
