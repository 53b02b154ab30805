/*
 * Holds the server's answer to an order submission (the item order, coupon list and item string)
 * and submits the different order kinds to the order API. Each submit method puts its arguments
 * into a map, posts it as a JSONObject and passes failures unchanged to the OnNewResponseListener.
 * The four product orders send the reply map back through fastjson as a new ConfirmOrderModel. The
 * reward order returns only the orderNumber entry, and submitOrder returns the raw reply text. No
 * state is shared between calls: the instance only carries the fields that a parsed reply fills.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderModel {
    private static final String TAG = "ConfirmOrderModel";
    /**
     * These three fields are filled by fastjson from the reply keys itemOrder, couponList and item
     * when a submission reply is parsed.
     */
    private QinSuanOrderModel itemOrder;
    private List<CouponModel> couponList;
    private String item;

    public QinSuanOrderModel getItemOrder() {
        return itemOrder;
    }

    public List<CouponModel> getCouponList() {
        return couponList;
    }

    public String getItem() {
        return item;
    }

    public void setCouponList(List<CouponModel> couponList) {
        this.couponList = couponList;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemOrder(QinSuanOrderModel itemOrder) {
        this.itemOrder = itemOrder;
    }

//    订单提交
    public void submitQinSuanOrder(int productId, int daShiId, String planTime, OnNewResponseListener listener){
        final Map<String,Object> params = new HashMap<>();
        params.put("productId",productId);
        params.put("daShiId",daShiId);
        params.put("planTime",planTime);


        OkGoUtil.Post("https://order.divination.example/api/order/SubmitQinSuanOrder", new JSONObject(params),  new OnBaseResponseListener() {
            @Override
            public void OnFailedCallback(String errorMsg) {
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                // The reply map's text is parsed again by fastjson into a fresh model, and the
                // Kuai Da, Ming Gao and diannao submissions end the same way.
                ConfirmOrderModel confirmOrderModel = JSON.parseObject(result.toString(),ConfirmOrderModel.class);
                listener.OnSuccessCallback(confirmOrderModel);
            }
        });
    }


    //    快答订单提交
    public void submitKuaiDaOrder(int productId, int daShiId,int categoryId,int piXiId, String question, OnNewResponseListener listener){
        final Map<String,Object> params = new HashMap<>();
        params.put("productId",productId);
        params.put("daShiId",daShiId);
        params.put("categoryId",categoryId);
        // piXiId is sent under the key shuShu, not under its own name.
        params.put("shuShu",piXiId);
        params.put("question",question);

        OkGoUtil.Post("https://order.divination.example/api/order/SubmitKuaiDaOrder", new JSONObject(params),  new OnBaseResponseListener() {
            @Override
            public void OnFailedCallback(String errorMsg) {
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                ConfirmOrderModel confirmOrderModel = JSON.parseObject(result.toString(),ConfirmOrderModel.class);
                listener.OnSuccessCallback(confirmOrderModel);
            }
        });
    }

    //    名稿订单提交
    public void submitMingGaoOrder(int productId, int daShiId,int piXiId, String question, OnNewResponseListener listener){
        final Map<String,Object> params = new HashMap<>();
        params.put("productId",productId);
        params.put("daShiId",daShiId);
        params.put("shuShu",piXiId);
        // The question text goes under remark, and piXiId again under shuShu.
        params.put("remark",question);

        OkGoUtil.Post("https://order.divination.example/api/order/SubmitMingGaoOrder", new JSONObject(params),  new OnBaseResponseListener() {
            @Override
            public void OnFailedCallback(String errorMsg) {
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                ConfirmOrderModel confirmOrderModel = JSON.parseObject(result.toString(),ConfirmOrderModel.class);
                listener.OnSuccessCallback(confirmOrderModel);
            }
        });
    }

    //电脑解卦订单提交
    public void submitComputerOrder(int productId, String selectSpec, OnNewResponseListener listener)
    {
        final Map<String,Object> params = new HashMap<>();
        params.put("productId",productId);
        // selectSpec is passed on as the caller's string, with no parsing.
        params.put("selectSpec",selectSpec);
        OkGoUtil.Post("https://order.divination.example/api/order/submitDianNaoOrder", new JSONObject(params),  new OnBaseResponseListener() {
            @Override
            public void OnFailedCallback(String errorMsg) {
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result) throws JSONException {
            }
            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                ConfirmOrderModel confirmOrderModel = JSON.parseObject(result.toString(),ConfirmOrderModel.class);
                listener.OnSuccessCallback(confirmOrderModel);
            }
        });
    }

    //提交打赏
    public void submitRewardOrder(int itemId, String price, String message, String returnUrl, OnNewResponseListener listener){
        final Map<String,Object> params = new HashMap<>();
        params.put("productId",itemId);
        params.put("price",price);
        // type is fixed at 61 for every reward, and price stays the string as given.
        params.put("type",61);
        params.put("message",message);
        params.put("returnUrl",returnUrl);
        OkGoUtil.Post("https://order.divination.example/api/order/submitDaShangOrder", new JSONObject(params), new OnBaseResponseListener() {
            @Override
            public void OnFailedCallback (String errorMsg){
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback (Object result) throws JSONException {

            }

            @Override
            public void OnSuccessCallback (Map < String, Object > result) throws JSONException {
                // Only the orderNumber entry reaches the listener, as a String. A reply without it
                // makes toString throw inside the callback.
                String  orderNumber = result.get("orderNumber").toString();
                listener.OnSuccessCallback(orderNumber);

            }
        });
    }


    //测算订单提交
    public void submitOrder(String item, int tester1Id, int tester2Id, int couponId, String image1, String image2, String message, OnNewResponseListener listener){
        final Map<String,Object> params = new HashMap<>();
        params.put("item",item);
        params.put("tester1Id",tester1Id);
        params.put("tester2Id",tester2Id);
        params.put("couponId",couponId);
        // image1 and image2 travel under the plural keys images1 and images2.
        params.put("images1",image1);
        params.put("images2",image2);
        params.put("message",message);
        // This submission uses PostByStr and acts in the Object overload, handing the reply's
        // string form to the listener as the order number.
        OkGoUtil.PostByStr("https://order.divination.example/api/order/submitOrder", new JSONObject(params), new OnBaseResponseListener() {
            @Override
            public void OnFailedCallback (String errorMsg){
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback (Object result) throws JSONException {
               String orderNumber = result.toString();
               listener.OnSuccessCallback(orderNumber);
            }

            @Override
            public void OnSuccessCallback (Map < String, Object > result) throws JSONException {

            }
        });

    }
}
