/*
 * Describes one case entry linked to a DaShi: title, two descriptions, view count, tags, creation
 * time and the DaShi's id, name and head image. The class also fetches a page of such entries.
 * getDaShiCaseList sends a paged GET through OkGoUtil.Get, reads the "list" entry of the response
 * map and parses it into TeacherCaseModel objects for the listener. Errors go to the listener's
 * failure callback unchanged.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TeacherCaseModel {
    private static final String TAG = "TeacherCaseModel";
    private int id;
    private String title;
    private String description;
    private int viewCount;
    private String daShiHeadImageUrl;
    private String description2;
    private int qinSuanId;
    /**
     * These two fields start with a capital letter, so their setters assign them without "this.".
     */
    private String CreateTime;
    private int DaShiId;
    private String tagsName;
    private String daShiName;

    public int getId() {
        return id;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getDaShiId() {
        return DaShiId;
    }

    public int getQinSuanId() {
        return qinSuanId;
    }

    public String getDaShiHeadImageUrl() {
        return daShiHeadImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDaShiName() {
        return daShiName;
    }

    public String getDescription2() {
        return description2;
    }

    public String getTagsName() {
        return tagsName;
    }

    public void setDaShiHeadImageUrl(String daShiHeadImageUrl) {
        this.daShiHeadImageUrl = daShiHeadImageUrl;
    }

    public void setDaShiId(int daShiId) {
        DaShiId = daShiId;
    }

    public void setDaShiName(String daShiName) {
        this.daShiName = daShiName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public void setQinSuanId(int qinSuanId) {
        this.qinSuanId = qinSuanId;
    }

    public void setTagsName(String tagsName) {
        this.tagsName = tagsName;
    }

    /**
     * Requests one page of cases. pageIndex and pageSize are appended as decimal text with no
     * encoding, e.g. 1 and 20 give pageIndex=1&pageSize=20. Only the Map form of the callback does
     * any work, and it expects the page items under "list".
     */
    public void getDaShiCaseList(int pageIndex, int pageSize, OnNewResponseListener listener){
        OkGoUtil.Get("https://webapi.app.example/api/dashi/getcaselist?pageIndex="+pageIndex+"&pageSize="+pageSize,new OnBaseResponseListener(){

            @Override
            public void OnSuccessCallback(Object o) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {
                // Each element becomes a new TeacherCaseModel, separate from the instance this
                // method runs on, whose own fields stay untouched. A response without "list" fails
                // here before the listener is called.
                List<TeacherCaseModel> teacherCaseModels = JSON.parseArray(responseMap.get("list").toString(),TeacherCaseModel.class);
                listener.OnSuccessCallback(teacherCaseModels);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                listener.OnFailedCallback(strMsg);
            }
        });
    }
}
