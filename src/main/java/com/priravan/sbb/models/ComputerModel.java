/*
 * Describes one product from the diannao listing (names, titles, prices, counts, image links,
 * service path, category tag, type, recommend flag and sex) and fetches the category list and
 * pages of products from the web API. Both fetches give OkGoUtil.Get an anonymous
 * OnBaseResponseListener, act only in its Map overload and pass failures on unchanged.
 * getCategoryList hands the reply map on as it came. getComputerList converts the reply's list
 * entry into ComputerModel objects that fastjson fills through the setters.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ComputerModel {

    private int id;

    private String name;

    private String title;
    private String description;

    /**
     * Held as a plain int, like currentPrice; nothing in the class converts or scales either
     * price.
     */
    private int originalPrice;

    private int currentPrice;

    private int viewCount;

    private int shuShuId;

    private  String displayName;

    private String smImageUrl;

    private  int testCount;

    /**
     * Filled from the JSON key isDouble through setIsDouble. The boolean getter isDouble() exposes
     * it to fastjson under the property name double.
     */
    private boolean isDouble;

    private String displayName2;

    private String smImageUrl2;

    private String servicePath;

    private  String categoryTag;

    //开测的规格
    private String description2;

    private  int  type;
    /**
     * Read from the key isRecommend through setIsRecommend. The getter isRecommend() publishes it
     * to fastjson as recommend.
     */
    private  boolean isRecommend;

    private int sex;


    private  String resultImageRootUrl;

    //二级开测详情页面的banner
    private String bannerImageUrl2;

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

    public int getTestCount() {
        return testCount;
    }

    public boolean isDouble() {
        return isDouble;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    public void setShuShuId(int shuShuId) {
        this.shuShuId = shuShuId;
    }

    public int getShuShuId() {
        return shuShuId;
    }

    public String getDescription() {
        return description;
    }

    public String getSmImageUrl() {
        return smImageUrl;
    }

    public void setIsDouble(boolean aDouble) {
        isDouble = aDouble;
    }

    public void setSmImageUrl(String smImageUrl) {
        this.smImageUrl = smImageUrl;
    }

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

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setIsRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getDescription2() {
        return description2;
    }

    public String getBannerImageUrl2() {
        return bannerImageUrl2;
    }

    public String getCategoryTag() {
        return categoryTag;
    }

    public String getDisplayName2() {
        return displayName2;
    }

    public String getResultImageRootUrl() {
        return resultImageRootUrl;
    }

    public String getServicePath() {
        return servicePath;
    }

    public String getSmImageUrl2() {
        return smImageUrl2;
    }

    public void setBannerImageUrl2(String bannerImageUrl2) {
        this.bannerImageUrl2 = bannerImageUrl2;
    }

    public void setCategoryTag(String categoryTag) {
        this.categoryTag = categoryTag;
    }

    public void setDisplayName2(String displayName2) {
        this.displayName2 = displayName2;
    }

    public void setResultImageRootUrl(String resultImageRootUrl) {
        this.resultImageRootUrl = resultImageRootUrl;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public void setSmImageUrl2(String smImageUrl2) {
        this.smImageUrl2 = smImageUrl2;
    }

    /**
     * The reply map is forwarded untouched, so callers read the categories from its keys
     * themselves. Failures pass through as the error text.
     */
    public void getCategoryList(OnNewResponseListener listener) {
        OkGoUtil.Get("https://webapi.divination.example/api/diannao/getcategorylist", new OnBaseResponseListener() {

            @Override
            public void OnFailedCallback(String errorMsg) {
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result)throws JSONException {
                listener.OnSuccessCallback(result);
            }
        });
    }

    /**
     * All five filters are appended to the query by plain concatenation, so a null categoryTag or
     * orderBy is sent as the text null. For example, type 2 with a null tag gives
     * &type=2&categoryTag=null. The reply's list entry is then parsed into ComputerModel objects,
     * and a reply without it makes toString throw inside the callback.
     */
    public void getComputerList(int pageIndex, int pageSize, int type, String categoryTag, String orderBy, OnNewResponseListener listener) {
        OkGoUtil.Get("https://webapi.divination.example/api/diannao/list?pageIndex=" + pageIndex + "&pageSize=" + pageSize +
                "&type=" + type + "&categoryTag=" + categoryTag + "&orderBy=" + orderBy, new OnBaseResponseListener() {


            @Override
            public void OnFailedCallback(String errorMsg) {
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                List<ComputerModel> computerList = JSON.parseArray(result.get("list").toString(),ComputerModel.class);
                listener.OnSuccessCallback(computerList);
            }
        });
    }

}
