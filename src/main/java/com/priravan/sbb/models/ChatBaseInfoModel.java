/*
 * Gathers the two parties of a chat and the order behind it. getMemberInfo fills the sender fields
 * from the current member's profile. getOrderInfo fills the order fields, then picks the receiver
 * as the other party of that order. That choice compares the order's memberId with the stored
 * senderId, so getMemberInfo must have succeeded before getOrderInfo's reply is handled; otherwise
 * senderId is still 0 and the member is taken as the receiver. Both methods write into this same
 * instance from their callbacks and notify the caller only afterwards.
 */
package com.priravan.sbb.models;

import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;

public class ChatBaseInfoModel {
    private int senderId;
    private int receiverId;
    private int orderId;
    private int orderStatus;
    private int daShiId;
    private String orderName;
    private String memberName;
    private String orderNumber;
    private String remark;
    private Date planTime;
    /**
     * Sender and receiver names and images start as empty strings rather than null, so reading
     * them before any load gives "".
     */
    private String senderHeadImg = "";
    private String senderName = "";
    /**
     * Role 1 marks the member side and role 2 the daShi side; getOrderInfo assigns the same two
     * values to the receiver, and getMemberInfo overwrites the sender role from the reply.
     */
    private int senderRole = 1;
    private String receiverHeadImg = "";
    private String receiverName = "";
    private int receiverRole = 2;

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setPlanTime(Date planTime) {
        this.planTime = planTime;
    }

    public Date getPlanTime() {
        return planTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getReceiverRole() {
        return receiverRole;
    }

    public int getSenderRole() {
        return senderRole;
    }

    public String getReceiverHeadImg() {
        return receiverHeadImg;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSenderHeadImg() {
        return senderHeadImg;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setReceiverHeadImg(String receiverHeadImg) {
        this.receiverHeadImg = receiverHeadImg;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSenderHeadImg(String senderHeadImg) {
        this.senderHeadImg = senderHeadImg;
    }

    public void setReceiverRole(int receiverRole) {
        this.receiverRole = receiverRole;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderRole(int senderRole) {
        this.senderRole = senderRole;
    }

    public int getDaShiId() {
        return daShiId;
    }

    public void setDaShiId(int daShiId) {
        this.daShiId = daShiId;
    }


    public void getMemberInfo(OnNewResponseListener listener) {
        // The reply is read only through the map overload; the object overload is empty, so a
        // reply delivered there leaves every field unchanged and the listener silent.
        OkGoUtil.Get("https://webapi.service.example/api/im3/getMemberInfo", new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                // Each lookup assumes its key is present: a missing key throws a
                // NullPointerException, and a non-numeric id or type throws a
                // NumberFormatException. Fields set before the failing line stay updated, and the
                // listener is not notified.
                ChatBaseInfoModel.this.setSenderId(Integer.parseInt(data.get("id").toString()));
                ChatBaseInfoModel.this.setSenderHeadImg(data.get("headImageUrl").toString());
                ChatBaseInfoModel.this.setSenderName(data.get("name").toString());
                // The member's own type from the reply becomes the sender role, replacing the
                // default 1.
                ChatBaseInfoModel.this.setSenderRole(Integer.parseInt(data.get("type").toString()));
                // The empty string is only a completion signal. Callers read the profile back
                // through this instance's getters, and getOrderInfo reads senderId for its
                // receiver choice.
                listener.OnSuccessCallback("");
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }


    public void getOrderInfo(String orderNumber, OnNewResponseListener listener) {
        // Uses the same map-overload path as getMemberInfo. Results are stored on this instance,
        // and only the order status is handed back.
        OkGoUtil.Get("https://webapi.service.example/api/im3/getQinSuanOrderDetail?o=" + orderNumber, new OnBaseResponseListener() {

            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                // Order fields are written before the receiver is chosen. If a later lookup fails,
                // the order fields stay set while the receiver fields keep their earlier values.
                ChatBaseInfoModel.this.setOrderId(Integer.parseInt(data.get("id").toString()));
                ChatBaseInfoModel.this.setOrderNumber(data.get("number").toString());
                ChatBaseInfoModel.this.setOrderName(data.get("name").toString());
                ChatBaseInfoModel.this.setMemberName(data.get("memberName").toString());
                ChatBaseInfoModel.this.setOrderStatus(Integer.parseInt(data.get("status").toString()));
                ChatBaseInfoModel.this.setDaShiId(Integer.parseInt(data.get("daShiId").toString()));
                // The receiver is the other party of the order, depending on whether the current user is the member
                if (Integer.parseInt(data.get("memberId").toString()) == getSenderId() && getSenderId() != 0) {
                    // Example: senderId 5 and memberId 5 means the current user is the order's
                    // member, so the daShi member becomes the receiver with role 2. The senderId
                    // != 0 test keeps an unloaded sender from matching a memberId of 0.
                    ChatBaseInfoModel.this.setReceiverId(Integer.parseInt(data.get("daShiMemberId").toString()));
                    ChatBaseInfoModel.this.setReceiverName(data.get("daShiName").toString());
                    ChatBaseInfoModel.this.setReceiverHeadImg(data.get("daShiHeadImageUrl").toString());
                    ChatBaseInfoModel.this.setReceiverRole(2);
                } else {
                    // Example: senderId 8 and memberId 5 makes member 5 the receiver with role 1.
                    // This branch is also taken whenever getMemberInfo has not yet set senderId.
                    ChatBaseInfoModel.this.setReceiverId(Integer.parseInt(data.get("memberId").toString()));
                    ChatBaseInfoModel.this.setReceiverName(data.get("memberName").toString());
                    ChatBaseInfoModel.this.setReceiverHeadImg(data.get("memberHeadImageUrl").toString());
                    ChatBaseInfoModel.this.setReceiverRole(1);

                }

                // The status is passed as a boxed Integer through the raw listener, only after the
                // order fields and the receiver are all in place.
                listener.OnSuccessCallback(ChatBaseInfoModel.this.getOrderStatus());
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

}
