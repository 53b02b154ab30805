// Stand-in for the DCloud UniMP SDK's DCUniMPSDK (io.dcloud, not served by Maven Central): the
// mini-program host, with no script engine. Releasing a wgt records the app: the wgt is read as a
// zip and the "version" object ({"name", "code"}) of its manifest.json becomes the app's version
// info; the password is not checked. Opening records the app id and configuration, readable
// through getLastOpenedAppId/getLastOpenConfiguration; closeUniMP tells the close callback. Those
// three are the stand-in's own, for tests.
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private boolean initialized;
    private final Map<String, JSONObject> versions = new HashMap<>();
    private IUniMPOnCloseCallBack onCloseCallBack;
    private String lastOpenedAppId;
    private UniMPOpenConfiguration lastOpenConfiguration;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        initialized = true;
        if (callback != null) callback.onInitFinished(true);
    }

    public boolean isInitialize() {
        return initialized;
    }

    public boolean isExistsApp(String appId) {
        return versions.containsKey(appId);
    }

    /** The released app's version info, or null when it was never released. */
    public JSONObject getAppVersionInfo(String appId) {
        return versions.get(appId);
    }

    public String getAppBasePath(Context context) {
        return new File(context.getFilesDir(), "unimp").getAbsolutePath();
    }

    public void releaseWgtToRunPath(String appId, UniMPReleaseConfiguration configuration, IUniMPReleaseCallBack callBack) {
        try (ZipFile wgt = new ZipFile(configuration.wgtPath)) {
            ZipEntry entry = wgt.getEntry("manifest.json");
            if (entry == null) throw new IllegalArgumentException("manifest.json missing in " + configuration.wgtPath);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = wgt.getInputStream(entry)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
            }
            versions.put(appId, new JSONObject(text.toString("UTF-8")).getJSONObject("version"));
        } catch (Exception e) {
            callBack.onCallBack(-1, e.toString());
            return;
        }
        callBack.onCallBack(1, null);
    }

    public void openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) throws Exception {
        if (!isExistsApp(appId)) throw new Exception("mini-program " + appId + " is not released");
        lastOpenedAppId = appId;
        lastOpenConfiguration = configuration;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        this.onCloseCallBack = callBack;
    }

    public String getLastOpenedAppId() {
        return lastOpenedAppId;
    }

    public UniMPOpenConfiguration getLastOpenConfiguration() {
        return lastOpenConfiguration;
    }

    public void closeUniMP(String appId) {
        if (onCloseCallBack != null) onCloseCallBack.onClose(appId);
    }
}
