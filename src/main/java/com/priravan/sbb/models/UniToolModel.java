/*
 * Fetches tool entries from the toolbox web API and also serves as the record those entries are
 * parsed into. Each fetch method builds a GET URL and passes it to OkGoUtil.Get. It then turns the
 * Map-based success result into UniToolModel objects with fastjson and hands them to the caller's
 * OnNewResponseListener. Failures are forwarded as the message string. The public fields and their
 * accessors hold no shared state beyond one parsed record, so instances are plain data once the
 * callbacks deliver them.
 */
package com.priravan.sbb.models;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UniToolModel {
    private static final String TAG = "UniToolModel";
    /**
     * Filled by fastjson in the two fetch methods below. Nothing here checks them, so a key
     * missing from the response leaves its field null, false or zero.
     */
    public String BannerImageUrl;
    public String CategoryLabels;
    public String Des;
    public int Id;
    public boolean IsStartPage;

    public String Name;
    public String SmImageUrl;
    public String StartPageUrl;

    public int Type;
    public String Url;
    public int Sort;
    public int Version;

    public int getId() {
        return Id;
    }

    public boolean isStartPage() {
        return IsStartPage;
    }

    public int getSort() {
        return Sort;
    }

    public int getVersion() {
        return Version;
    }

    public String getBannerImageUrl() {
        return BannerImageUrl;
    }

    public String getCategoryLabels() {
        return CategoryLabels;
    }

    public String getDes() {
        return Des;
    }

    public String getName() {
        return Name;
    }

    public String getSmImageUrl() {
        return SmImageUrl;
    }

    public String getStartPageUrl() {
        return StartPageUrl;
    }

    public int getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        BannerImageUrl = bannerImageUrl;
    }

    public void setDes(String des) {
        Des = des;
    }

    public void setCategoryLabels(String categoryLabels) {
        CategoryLabels = categoryLabels;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSmImageUrl(String smImageUrl) {
        SmImageUrl = smImageUrl;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public void setStartPage(boolean startPage) {
        IsStartPage = startPage;
    }

    public void setStartPageUrl(String startPageUrl) {
        StartPageUrl = startPageUrl;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setVersion(int version) {
        Version = version;
    }

    /**
     * Builds the list query with pageIndex and pageSize appended as they are. The title goes out
     * URL-encoded as the "tag" parameter.
     */
    public void getToolsList(int pageIndex, int pageSize, String title, OnNewResponseListener listener) {
        // Numbers go in as plain decimals and only the title is encoded. For example pageIndex 2,
        // pageSize 20 and title "a b" give "...?pageIndex=2&pageSize=20&tag=" followed by the
        // encoded form of "a b". A negative index is sent as "-1" without any check.
        String url = "https://webapi.toolbox.example/api/tools/getlist?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&tag=" + OkGoUtil.encode(title);
        OkGoUtil.Get(url, new OnBaseResponseListener() {
            // The Object-typed success overload does nothing here, so results only reach the
            // listener through the Map-typed overload.
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            // The failure message is passed through unchanged, so the caller shows or handles
            // whatever text OkGoUtil produced.
            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                // Expects the result map to carry a "list" entry. Its string form is parsed as a
                // JSON array of tools. This parse sits outside the try below, so a parse error
                // propagates instead of reaching OnFailedCallback.
                List<UniToolModel> list = JSON.parseArray(result.get("list").toString(), UniToolModel.class);
                // Only exceptions thrown by the caller's own success handler are caught here. They
                // are logged and printed, not reported through OnFailedCallback.
                try {
                    listener.OnSuccessCallback(list);
                } catch (Exception e) {
                    Log.d(TAG, "OnSuccessCallback: 获取数据失败：" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public void getToolWithId(int id, OnNewResponseListener listener) {
        // The id is appended as a decimal number with no range check.
        String url = "https://webapi.toolbox.example/api/tools/get?id=" + id;
        OkGoUtil.Get(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                // The whole result map, not a nested key, is converted to its string form and
                // parsed into one tool. The listener call is not guarded, so exceptions from it
                // propagate.
                UniToolModel toolModel = JSON.parseObject(result.toString(), UniToolModel.class);
                listener.OnSuccessCallback(toolModel);
            }
        });
    }
}
