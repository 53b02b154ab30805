/*
 * Represents a group of tools (k, sort value and the UniToolModel list it holds) and loads every
 * group in one request. getGroupList uses GetByObject, logs the raw response and the parsed list,
 * and parses the response text as a JSON array of groups. fastjson turns each group's value array
 * into a nested UniToolModel list.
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

public class ToolsGroupModel {
    private static final String TAG = "ToolsGroupModel";
    private int k;
    private int sort;
    /**
     * Filled by fastjson from each group's "value" array while the outer array is parsed.
     */
    private List<UniToolModel> value;

    public int getK() {
        return k;
    }

    public int getSort() {
        return sort;
    }

    public List<UniToolModel> getValue() {
        return value;
    }

    public void setK(int k) {
        this.k = k;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setValue(List<UniToolModel> value) {
        this.value = value;
    }

    public void getGroupList(OnNewResponseListener onNewResponseListener){
        OkGoUtil.GetByObject("https://webapi.app.example/api/tools/getgrouplist",new OnBaseResponseListener(){

            @Override
            public void OnSuccessCallback(Map<String, Object> responseMap) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Object response) throws JSONException {
                // Logged before parsing, so the raw payload is visible even if parseArray throws.
                Log.d(TAG, "OnSuccessCallback: "+"工具组数据："+response);
                List<ToolsGroupModel> toolsGroupModelList = JSON.parseArray(response.toString(),ToolsGroupModel.class);
                // Prints the List's toString(). This class does not override toString(), so the
                // items show as object identities, not field values.
                Log.d(TAG, "OnSuccessCallback: "+"工具组数据："+toolsGroupModelList);
                onNewResponseListener.OnSuccessCallback(toolsGroupModelList);
            }

            @Override
            public void OnFailedCallback(String strMsg) {
                onNewResponseListener.OnFailedCallback(strMsg);
            }
        });
    }
}
