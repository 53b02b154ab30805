// Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat, not served by Maven
// Central): collects and sends nothing; the calls the app makes are accepted and do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void start(Context context) {
    }
}
