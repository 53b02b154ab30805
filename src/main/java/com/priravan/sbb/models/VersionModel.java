/*
 * Holds two version strings and loads them from the app-config endpoint. getVersion issues a GET
 * through OkGoUtil, parses the Map-typed success result into a new VersionModel with fastjson, and
 * hands that object to the listener. Failures are forwarded as the message string.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.Map;

import org.json.JSONException;

public class VersionModel {
    private String auditVersion;
    private String onlineVersion;

    public String getAuditVersion(){
        return auditVersion;
    }

    public String getOnlineVersion() {
        return onlineVersion;
    }

    public void setAuditVersion(String auditVersion) {
        this.auditVersion = auditVersion;
    }

    public void setOnlineVersion(String onlineVersion) {
        this.onlineVersion = onlineVersion;
    }

    public void getVersion(OnNewResponseListener listener){
        // The URL is fixed and takes no parameters. The result is parsed into a fresh
        // VersionModel, so the instance that calls getVersion keeps its own fields unchanged.
        // Callers must read the versions from the object passed to OnSuccessCallback.
        OkGoUtil.Get("https://webapi.toolbox.example/api/app/getIosConfig", new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                VersionModel versionModel = JSON.parseObject(result.toString(), VersionModel.class);
                listener.OnSuccessCallback(versionModel);
            }
        });
    }
}
