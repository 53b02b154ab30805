/*
 * Holds one product comment with nested DaShiModel and MemberModel objects, and fetches the top
 * comments for a KuaiDa or MingGao item. Both request methods build an address from the id and
 * send it through OkGoUtil.Get. They read the list entry from the response map and hand the parsed
 * list to the caller's OnNewResponseListener. Failures forward the message unchanged. The two
 * methods differ only in the path segment and read no instance fields.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ProductCommentModel {
    private int id;
    private String content;
    private String label;
    /**
     * daShi and member hold whole nested objects rather than ids, so a parse fills them from
     * nested JSON objects.
     */
    private DaShiModel daShi;
    private MemberModel member;
    private String createTime;
    private String refContent;//追评回复

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public DaShiModel getDaShi() {
        return daShi;
    }

    public MemberModel getMember() {
        return member;
    }

    public String getRefContent() {
        return refContent;
    }

    public void setDaShi(DaShiModel daShi) {
        this.daShi = daShi;
    }

    public void setMember(MemberModel member) {
        this.member = member;
    }

    public void setRefContent(String refContent) {
        this.refContent = refContent;
    }

    /**
     * 获取快答项目Top2评论
     */
    public void getKuaiDaTop2Comment(int id, OnNewResponseListener listener) {
        String url = "https://webapi.appserver.example/api/kuaida/GetTop2EvaluationList?id=" + id;
        OkGoUtil.Get(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {
                // The response map must contain a list entry, because map.get returns null for a
                // missing key and calling toString on null throws. The entry's text is parsed as
                // an array, giving one new comment per element.
                List<ProductCommentModel> list = JSON.parseArray(map.get("list").toString(), ProductCommentModel.class);
                listener.OnSuccessCallback(list);
            }

            // Left empty in both request methods, so results reach the caller only through the Map
            // overload.
            @Override
            public void OnSuccessCallback(Object o) throws JSONException {

            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * 获取名稿项目Top2评论
     */
    public void getMingGaoTop2Comment(int id, OnNewResponseListener listener) {
        // This method handles the response the same way as getKuaiDaTop2Comment, and only the path
        // differs. A change to the parsing must therefore be made in both methods.
        String url = "https://webapi.appserver.example/api/minggao/GetTop2EvaluationList?id=" + id;
        OkGoUtil.Get(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {
                List<ProductCommentModel> list = JSON.parseArray(map.get("list").toString(), ProductCommentModel.class);
                listener.OnSuccessCallback(list);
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
