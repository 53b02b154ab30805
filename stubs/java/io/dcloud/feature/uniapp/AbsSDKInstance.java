// Stand-in for the DCloud UniMP SDK's AbsSDKInstance (io.dcloud, not served by Maven Central): the
// running mini-program as a module sees it, reduced to its Context.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class AbsSDKInstance {
    private final Context context;

    public AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
