// Stand-in for the DCloud UniMP SDK's DCSDKInitConfig (io.dcloud, not served by Maven Central): the
// setup options, built with a chain. The capsule and menu look settings have no effect here.
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {
    private DCSDKInitConfig() {
    }

    public static class Builder {
        public Builder setCapsule(boolean capsule) {
            return this;
        }

        public Builder setMenuDefFontSize(String size) {
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            return this;
        }

        public Builder setMenuDefFontWeight(String weight) {
            return this;
        }

        public Builder setEnableBackground(boolean enable) {
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig();
        }
    }
}
