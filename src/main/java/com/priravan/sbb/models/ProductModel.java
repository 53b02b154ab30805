/*
 * Holds one product's fields as a mutable bean and also fetches product data over HTTP. Each fetch
 * method builds a GET query string from its arguments and passes it to OkGoUtil.Get. On a map
 * response it parses a fresh ProductModel or List<ProductModel> with fastjson and hands it to the
 * caller's OnNewResponseListener. Failure messages go to the same listener unchanged. The fetch
 * methods read none of the instance's own fields, so any instance can issue them, and results
 * arrive only through the listener, never as return values.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ProductModel {
    private static final String TAG = "ProductModel";

    /**
     * The fetch methods fill these fields by fastjson parsing, which maps JSON keys onto the
     * setters below, so renaming a setter changes which key feeds its field.
     */
    private int id;

    private String name;

    private String description;

    private String questions;

    private String bannerImageUrl;

    private String descriptionImagesUrl;

    private int categoryId;

    private int parentCategoryId;

    private int shuShuId;

    /**
     * Both prices are stored as given; nothing here checks that currentPrice is at most
     * originalPrice or derives one from the other.
     */
    private int currentPrice;

    private int originalPrice;

    /**
     * The setter is setIsDouble while the getter is isDouble(), so under JavaBeans naming the two
     * imply different property names (isDouble and double); the same split holds for isShow.
     */
    private boolean isDouble;

    private boolean isShow;

    private int viewCount;

    /**
     * The time fields are raw strings kept exactly as received, with no parsing or format check,
     * so comparing them as times is up to the caller.
     */
    private String createTime;

    private String updateTime;

    private int testCount;

    private String spec;

    private String smImageUrl;

    public void setSmImageUrl(String smImageUrl) {
        this.smImageUrl = smImageUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getSmImageUrl() {
        return smImageUrl;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setId(int value) {
        this.id = value;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String val) {
        name = val;
    }

    public void setDescription(String val) {
        this.description = val;
    }

    public String getDescription() {
        return this.description;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isDouble() {
        return isDouble;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public int getShuShuId() {
        return shuShuId;
    }

    public int getTestCount() {
        return testCount;
    }

    public String getBannerImageUrl() {
        return this.bannerImageUrl;
    }

    public String getDescriptionImagesUrl() {
        return this.descriptionImagesUrl;
    }

    public String getQuestions() {
        return this.questions;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setBannerImageUrl(String value) {
        this.bannerImageUrl = value;
    }

    public void setCategoryId(int value) {
        this.categoryId = value;
    }

    public void setCurrentPrice(int value) {
        this.currentPrice = value;
    }

    public void setDescriptionImagesUrl(String value) {
        this.descriptionImagesUrl = value;
    }

    public String getSpec() {
        return this.spec;
    }

    public void setIsDouble(boolean value) {
        this. isDouble = value;
    }

    public void setOriginalPrice(int value) {
        this.originalPrice = value;
    }

    public void setParentCategoryId(int value) {
        this.parentCategoryId = value;
    }

    public void setQuestions(String value) {
        this.questions = value;
    }

    public void setIsShow(boolean value) {
        this.isShow = value;
    }

    public void setShuShuId(int value) {
        this.shuShuId = value;
    }

    public void setTestCount(int value) {
        this.testCount = value;
    }

    public void setUpdateTime(String value) {
        this.updateTime = value;
    }

    public void setSpec(String value) {
        this.spec = value;
    }

    /**
     * Fetches one record for productId and delivers it as a single ProductModel; productId goes
     * into the query as its decimal text, e.g. 42 gives productId=42.
     */
    public void getMingGaoByProductId(int productId, OnNewResponseListener listener) {
        OkGoUtil.Get("https://webapi.app.example/api/minggao/GetMingGaoByProductId" +
                "?productId="+productId, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {
                // The map's string form is parsed back into a ProductModel, so this relies on
                // map.toString() yielding JSON that fastjson can read.
                ProductModel model = JSON.parseObject(map.toString(),ProductModel.class);
                listener.OnSuccessCallback(model);
            }

            @Override
            public void OnFailedCallback(String message) {
                // No parsing happens on failure; the message reaches the caller as OkGoUtil passed
                // it.
                listener.OnFailedCallback(message);
            }
        });
    }

    /**
     * On success, listener gets a List<ProductModel> as its Object, so callers cast to a list.
     * text goes out URL-encoded under the tags parameter name. The other arguments are appended to
     * the query as their plain string form.
     */
    public void getKuaiDaList(int pageIndex, int pageSize, String text, int orderBy,
                                      OnNewResponseListener listener) {
        OkGoUtil.Get("https://webapi.app.example/api/kuaida/getKuaiDaList" +
                "?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&tags=" + OkGoUtil.encode(text) + "&orderBy=" + orderBy, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {
                // Expects the items under the key list; if that key is absent, map.get returns
                // null and toString throws NullPointerException before the listener is called.
                List<ProductModel> list = JSON.parseArray(map.get("list").toString(), ProductModel.class);

                listener.OnSuccessCallback(list);
            }

            @Override
            public void OnFailedCallback(String message) {
                listener.OnFailedCallback(message);
            }
        });
    }
    /**
     * Same list flow as getKuaiDaList but filtered by pCategoryId, and orderBy is a String
     * appended as given rather than passed through OkGoUtil.encode. For example, pageIndex 2,
     * pageSize 10, pCategoryId 5 and orderBy new give
     * pageIndex=2&pageSize=10&pCategoryId=5&orderBy=new.
     */
    public void getMingGaoList(int pageIndex, int pageSize, int pCategoryId, String orderBy,
                              OnNewResponseListener listener) {
        OkGoUtil.Get("https://webapi.app.example/api/minggao/List" +
                "?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&pCategoryId=" + pCategoryId + "&orderBy=" + orderBy, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {
                // As in getKuaiDaList, the response map must hold the array under list; the
                // listener receives a List<ProductModel> typed as Object.
                List<ProductModel> list = JSON.parseArray(map.get("list").toString(), ProductModel.class);

                listener.OnSuccessCallback(list);
            }

            @Override
            public void OnFailedCallback(String message) {
                listener.OnFailedCallback(message);
            }
        });
    }
    /**
     * Queries a different endpoint from getMingGaoByProductId but parses the reply the same way,
     * so the listener receives one ProductModel that callers cast from Object.
     */
    public void getComputerDetailById(int id, OnNewResponseListener listener) {
        OkGoUtil.Get("https://webapi.app.example/api/diannao/getdetail" +
                "?id=" + id, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {
                ProductModel productModel = JSON.parseObject(map.toString(),ProductModel.class);

                listener.OnSuccessCallback(productModel);
            }

            @Override
            public void OnFailedCallback(String message) {
                listener.OnFailedCallback(message);
            }
        });
    }
}
