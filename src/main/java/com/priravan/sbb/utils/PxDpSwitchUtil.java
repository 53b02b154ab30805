package com.priravan.sbb.utils;

import android.content.Context;

/**
 * dp to px for the current screen density.
 */
public class PxDpSwitchUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
