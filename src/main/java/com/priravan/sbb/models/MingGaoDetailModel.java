/*
 * Carries the detail of a single MingGao item and loads it by id. getMingGaoDetailById builds the
 * request address from the id and sends it through OkGoUtil.Get. On a Map response it parses the
 * map's text form into a new instance and passes that to the caller's OnNewResponseListener.
 * Failures are passed on as the message string. The instance the method is called on is neither
 * read nor filled, and no shared state is touched.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.Map;

import org.json.JSONException;

/**
 * Every field is private with a setter, which lets fastjson populate a new object when the detail
 * response is parsed below.
 */
public class MingGaoDetailModel {
    private int id;
    private String name;
    private String bannerImageUrl;
    /**
     * Held as a single String even though the name is plural. No splitting into separate addresses
     * happens in this class.
     */
    private String descriptionImagesUrl;
    /**
     * Both prices are whole ints. Their unit is not fixed here, and nothing checks how
     * currentPrice relates to originalPrice.
     */
    private int currentPrice;
    private int originalPrice;
    private String smImageUrl;
    private int shuShuId;
    private boolean isDouble;
    private String questions;
    private int testCount;
    private String description;
    private int categoryId;
    /**
     * questions and spec are also stored as single raw strings, with no parsing or validation
     * here.
     */
    private String spec;
    private int parentCategoryId;
    private int viewCount;
    private boolean isShow;
    /**
     * createTime and updateTime stay as text, while createUserId and updateUserId are plain ints
     * that are only stored and returned.
     */
    private String createTime;
    private int createUserId;
    private String updateTime;
    private int updateUserId;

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

    public void setDescription(String description) {
        this.description = description;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setSmImageUrl(String smImageUrl) {
        this.smImageUrl = smImageUrl;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setIsDouble(boolean aDouble) {
        isDouble = aDouble;
    }

    public String getSmImageUrl() {
        return smImageUrl;
    }

    public int getShuShuId() {
        return shuShuId;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public void setDescriptionImagesUrl(String descriptionImagesUrl) {
        this.descriptionImagesUrl = descriptionImagesUrl;
    }

    public String getQuestions() {
        return questions;
    }

    public void setShuShuId(int shuShuId) {
        this.shuShuId = shuShuId;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }

    public String getDescriptionImagesUrl() {
        return descriptionImagesUrl;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isDouble() {
        return isDouble;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getTestCount() {
        return testCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public void setUpdateUserId(int updateUserId) {
        this.updateUserId = updateUserId;
    }

    public int getUpdateUserId() {
        return updateUserId;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSpec() {
        return spec;
    }

    /**
     * 获取名稿项目详情
     */
    public void getMingGaoDetailById(int id, OnNewResponseListener listener) {
        // An int renders only as digits and an optional minus sign, so it is appended without
        // encoding. For id 42 the query ends in ?id=42.
        String url = "https://webapi.appserver.example/api/minggao/GetMingGaoDetail?id=" + id;
        // Get is used here without a token argument, unlike the member detail request, which goes
        // through GetWithToken.
        OkGoUtil.Get(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {
                // A fresh model is built from the map's string form. Fields absent from the
                // response keep Java defaults such as 0, false and null.
                MingGaoDetailModel model = JSON.parseObject(map.toString(), MingGaoDetailModel.class);
                listener.OnSuccessCallback(model);
            }

            @Override
            public void OnSuccessCallback(Object o) throws JSONException {
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

}
