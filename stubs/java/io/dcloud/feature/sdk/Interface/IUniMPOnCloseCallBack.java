// Stand-in for the DCloud UniMP SDK's IUniMPOnCloseCallBack (io.dcloud, not served by Maven
// Central): told the app id of a mini-program that closed.
package io.dcloud.feature.sdk.Interface;

public interface IUniMPOnCloseCallBack {
    void onClose(String appId);
}
