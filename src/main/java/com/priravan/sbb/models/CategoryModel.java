/*
 * Holds one category entry: names, description, image, creation and update stamps, sort order,
 * price, and show and double flags. It also loads the list of these entries. getQinSuanProductList
 * follows the same path as the other list loaders. It calls OkGoUtil.GetByObject with an adapter
 * whose object callback parses the payload text into CategoryModel objects with fastjson and
 * passes the list to the caller, while the map callback does nothing. Failures forward the message
 * unchanged, and no field of the calling instance is read.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CategoryModel {
    private static final String TAG = "CategoryModel";

    private int id;
    private String name;
    private String displayName;
    private String description;
    private String createTime;
    private String smImageUrl;
    private int createUserId;
    private int sort;
    private int price;
    private String updateTime;
    private int updateUserId;
    private boolean isShow;
    private boolean isDouble;

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setIsDouble(boolean isDouble) {
        this.isDouble = isDouble;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isDouble() {
        return isDouble;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSmImageUrl() {
        return smImageUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSmImageUrl(String smImageUrl) {
        this.smImageUrl = smImageUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public int getPrice() {
        return price;
    }

    public int getUpdateUserId() {
        return updateUserId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUpdateUserId(int updateUserId) {
        this.updateUserId = updateUserId;
    }

    /**
     * 获得亲算类目列表
     *
     * @param listener
     */
    @SuppressWarnings("unchecked")
    public void getQinSuanProductList(OnNewResponseListener listener) {
        // The object overload is the only one with a body, so the result reaches the caller only
        // when the payload is delivered through it. The unchecked suppression covers the raw
        // listener call.
        OkGoUtil.GetByObject("https://webapi.service.example/api/daShi/getQinSuanProductList", new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
                // fastjson fills each CategoryModel through its public setters. A payload that is
                // not a JSON array throws out of this callback before the listener is called,
                // while an empty array gives an empty list. Callers receive the list as Object and
                // cast it to List<CategoryModel>.
                List<CategoryModel> categoryList = JSON.parseArray(data.toString(), CategoryModel.class);
                listener.OnSuccessCallback(categoryList);
            }

            @Override
            public void OnFailedCallback(String msg) {
                // The failure text is forwarded as is, and no partial list is delivered.
                listener.OnFailedCallback(msg);
            }
        });
    }

}
