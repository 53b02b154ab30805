/*
 * Holds one KuaiDa item's detail as returned by the web API (name, descriptions, images, view and
 * order counts, and two prices) and fetches it by id. getKuaiDaDetailById sends a GET through
 * OkGoUtil, converts the success map into a new KuaiDaDetailModel with fastjson and gives it to
 * the caller's OnNewResponseListener. A failure passes its message on unchanged. The fetch uses
 * only its arguments, so an empty instance can call it.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.Map;

import org.json.JSONException;

public class KuaiDaDetailModel {
    private int id;
    private String name;
    private String description;
    private String bannerImageUrl;
    private int viewCount;
    private int orderCount;
    private String smImageUrl;
    /**
     * originalPrice and currentPrice are separate ints; nothing here compares them or derives a
     * difference.
     */
    private int originalPrice;
    private int currentPrice;
    private String contentDescription;

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setSmImageUrl(String smImageUrl) {
        this.smImageUrl = smImageUrl;
    }

    public String getSmImageUrl() {
        return smImageUrl;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    /**
     * 根据id获取快打详情
     *
     * @param id
     * @param listener
     */
    public void getKuaiDaDetailById(int id, final OnNewResponseListener listener) {
        // The id is appended as it is, so id 42 requests .../kuaida/GetDetail?id=42.
        String url = "https://webapi.app.example/api/kuaida/GetDetail?id=" + id;
        OkGoUtil.Get(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> response) throws JSONException {
                // The map is turned back into text with toString and reparsed, so this works only
                // when that text is JSON. Its keys are matched to the setters above.
                KuaiDaDetailModel model = JSON.parseObject(response.toString(), KuaiDaDetailModel.class);
                listener.OnSuccessCallback(model);
            }

            @Override
            public void OnFailedCallback(String message) {
                listener.OnFailedCallback(message);
            }

            // Empty, so a response delivered through the Object overload reaches no listener.
            @Override
            public void OnSuccessCallback(Object response) throws JSONException {

            }
        });
    }

}
