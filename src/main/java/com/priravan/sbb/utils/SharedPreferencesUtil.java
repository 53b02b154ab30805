package com.priravan.sbb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the "user" SharedPreferences file.
 */
public class SharedPreferencesUtil {

    /**
     * True until setIsFirstEnterInto has been called once.
     */
    public static boolean isFirstEnterInto(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getBoolean("isFirstEnterInto", true);
    }

    public static void setIsFirstEnterInto(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstEnterInto", false);
        editor.commit();
    }
}
