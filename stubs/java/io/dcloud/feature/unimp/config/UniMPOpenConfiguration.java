// Stand-in for the DCloud UniMP SDK's UniMPOpenConfiguration (io.dcloud, not served by Maven
// Central): the data handed to an opened mini-program and the page it starts on.
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    public JSONObject extraData = new JSONObject();
    public String redirectPath;
}
