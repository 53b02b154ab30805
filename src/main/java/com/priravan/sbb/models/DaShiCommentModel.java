/*
 * Pairs a comment with its reply, both OrderEvaluationModel, and loads one page of comments for a
 * given daShiId from the web API. The Map overload of the callback turns the reply's list entry
 * into DaShiCommentModel objects through fastjson and passes them on, while failures go through
 * unchanged.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DaShiCommentModel {

    //    查看测算评价
    private OrderEvaluationModel evaluation;

    //    测算回复
    private OrderEvaluationModel replayEvaluation;

    public OrderEvaluationModel getEvaluation() {
        return evaluation;
    }

    public OrderEvaluationModel getReplayEvaluation() {
        return replayEvaluation;
    }

    public void setEvaluation(OrderEvaluationModel evaluation) {
        this.evaluation = evaluation;
    }

    public void setReplayEvaluation(OrderEvaluationModel replayEvaluation) {
        this.replayEvaluation = replayEvaluation;
    }

    public void getDaShiCommentList(int pageIndex, int pageSize, int daShiId, OnNewResponseListener listener){
        // daShiId travels as the id query parameter beside the page index and size. A reply
        // without a list entry makes toString throw inside the callback.
        OkGoUtil.Get("https://webapi.divination.example/api/dashi/GetCommentList?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&id=" + daShiId, new OnBaseResponseListener() {

            @Override
            public void OnFailedCallback(String errorMsg) {
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                List<DaShiCommentModel> commentList = JSON.parseArray(result.get("list").toString(),DaShiCommentModel.class);
                listener.OnSuccessCallback(commentList);
            }
        });
    }
}
