// Stand-in for the DCloud UniMP SDK's IUniMPReleaseCallBack (io.dcloud, not served by Maven
// Central): told the outcome of releasing a wgt; code 1 is success, otherwise o says why.
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {
    void onCallBack(int code, Object o);
}
