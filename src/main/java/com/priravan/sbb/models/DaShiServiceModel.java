/*
 * Holds one service entry (id, small image address, display name, current price) as fastjson fills
 * it by field name, and fetches the list for one daShiId. getDaShiServiceList goes through
 * OkGoUtil.Get, whose success path hands the parsed body to the Map callback on the main thread.
 * The "list" entry is parsed into DaShiServiceModel objects for the listener, and a failure
 * message is passed on unchanged.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * A service a master offers, at the master's price. The list arrives under the "list" key.
 */
public class DaShiServiceModel {
    private int qinsuanId;
    private String productSmImageUrl;
    private String displayName;
    private int currentPrice;

    public int getQinsuanId() {
        return qinsuanId;
    }

    public void setQinsuanId(int qinsuanId) {
        this.qinsuanId = qinsuanId;
    }

    public String getProductSmImageUrl() {
        return productSmImageUrl;
    }

    public void setProductSmImageUrl(String productSmImageUrl) {
        this.productSmImageUrl = productSmImageUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    /**
     * daShiId is an int, so it goes into the query as plain digits without OkGoUtil.encode.
     */
    public void getDaShiServiceList(int daShiId, OnNewResponseListener listener) {
        // Get parses the body, so only the Map overload below is called on success; this Object
        // overload is never reached.
        OkGoUtil.Get("https://webapi.app.example/api/dashi/GetDaShiServiceList?daShiId=" + daShiId, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                // toString of the "list" value gives its JSON array text, which parseArray maps
                // onto these fields by name.
                List<DaShiServiceModel> list = JSON.parseArray(result.get("list").toString(), DaShiServiceModel.class);
                listener.OnSuccessCallback(list);
            }

            @Override
            public void OnFailedCallback(String msg) {
                // msg is either the non-2xx body text or the message of the exception that stopped
                // the call.
                listener.OnFailedCallback(msg);
            }
        });
    }
}
