// Stand-in for the DCloud UniMP SDK's UniModule (io.dcloud, not served by Maven Central): the base
// of a native module that mini-program scripts call. mUniSDKInstance is the running
// mini-program's instance; UniSDKEngine.newModule sets it.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public class UniModule {
    public AbsSDKInstance mUniSDKInstance;
}
