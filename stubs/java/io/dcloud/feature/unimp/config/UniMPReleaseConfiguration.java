// Stand-in for the DCloud UniMP SDK's UniMPReleaseConfiguration (io.dcloud, not served by Maven
// Central): which wgt file to release, and its password (not checked by the stand-in).
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
    public String password;
}
