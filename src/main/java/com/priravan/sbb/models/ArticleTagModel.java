/*
 * Holds one article tag or category and loads the whole category list. getCategoryList calls
 * OkGoUtil.GetByObject and, unlike the article list calls, reads the entire payload rather than
 * one entry of a map. The object callback turns the payload's string form into ArticleTagModel
 * objects with fastjson and hands the list to the caller. The map callback is empty, failures pass
 * their message through, and no instance field is read.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ArticleTagModel {

    private int Id;
    private String Name;
    private String DisplayName;
    private String CreateTime;
    private int CreateUserId;
    private boolean IsMenu;
    private String Url;
    private boolean IsSubject;
    private int ParentId;
    private int OnlineArticleCount;

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getId() {
        return Id;
    }

    public boolean isMenu() {
        return IsMenu;
    }

    public boolean isSubject() {
        return IsSubject;
    }

    public int getCreateUserId() {
        return CreateUserId;
    }

    public int getOnlineArticleCount() {
        return OnlineArticleCount;
    }

    public int getParentId() {
        return ParentId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getName() {
        return Name;
    }

    public String getUrl() {
        return Url;
    }

    public void setCreateUserId(int createUserId) {
        CreateUserId = createUserId;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setIsMenu(boolean isMenu) {
        IsMenu = isMenu;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOnlineArticleCount(int onlineArticleCount) {
        OnlineArticleCount = onlineArticleCount;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setIsSubject(boolean isSubject) {
        IsSubject = isSubject;
    }

    /**
     * The unchecked warning comes from calling OnSuccessCallback on the raw listener type, so
     * callers get the List<ArticleTagModel> typed as Object.
     */
    @SuppressWarnings("unchecked")
    public void getCategoryList(OnNewResponseListener listener) {
        // Results reach the caller only through the object overload below; the map overload has an
        // empty body.
        OkGoUtil.GetByObject("https://webapi.service.example/api/article/GetCategoryList", new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
                // data.toString() must yield JSON array text. A null payload throws a
                // NullPointerException, and non-array text makes fastjson throw; either way the
                // exception leaves this callback before the listener is called. An empty array
                // gives an empty list.
                List<ArticleTagModel> tagList = JSON.parseArray(data.toString(), ArticleTagModel.class);
                listener.OnSuccessCallback(tagList);
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

}
