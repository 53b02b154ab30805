// Stand-in for the DCloud UniMP SDK's IDCUniMPPreInitCallback (io.dcloud, not served by Maven
// Central): told whether SDK setup succeeded.
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean success);
}
