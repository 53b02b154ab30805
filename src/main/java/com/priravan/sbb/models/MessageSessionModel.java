/*
 * Describes one message session as a private-field data object and fetches the current member's
 * list of such sessions. getMemberSessionList sends a request through OkGoUtil.GetByObject. On
 * success it parses the delivered object into a list of new instances and hands that list to the
 * caller's OnNewResponseListener. Failures forward the message unchanged. The method reads no
 * fields of the instance it is called on, so any instance can serve as the caller, and it touches
 * no shared state.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Every field is private and has a getter and a setter, so a binder that writes through setters
 * can fill each of them.
 */
public class MessageSessionModel {

    private int id;
    private int daShiMemberId;
    private String daShiName;
    private boolean isRead;
    /**
     * readTime, createTime and lastTime are kept as raw strings. Nothing in this class parses,
     * orders or compares them.
     */
    private String readTime;
    private int orderDetailId;
    private String orderName;
    private String orderNumber;
    private int memberId;
    private String memberName;
    private String memberHeadImageUrl;
    private String daShiHeadImageUrl;
    private String createTime;
    private String lastMessage;
    private int lastSenderMemberId;
    private String lastTime;
    private int messageCount;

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

    public int getMemberId() {
        return memberId;
    }

    public String getDaShiName() {
        return daShiName;
    }

    public void setDaShiName(String daShiName) {
        this.daShiName = daShiName;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setDaShiMemberId(int daShiMemberId) {
        this.daShiMemberId = daShiMemberId;
    }

    public int getDaShiMemberId() {
        return daShiMemberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberHeadImageUrl(String memberHeadImageUrl) {
        this.memberHeadImageUrl = memberHeadImageUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberHeadImageUrl() {
        return memberHeadImageUrl;
    }

    public void setDaShiHeadImageUrl(String daShiHeadImageUrl) {
        this.daShiHeadImageUrl = daShiHeadImageUrl;
    }

    public String getDaShiHeadImageUrl() {
        return daShiHeadImageUrl;
    }

    public boolean isRead() {
        return isRead;
    }

    public int getOrderDetailId() {
        return orderDetailId;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public int getLastSenderMemberId() {
        return lastSenderMemberId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastSenderMemberId(int lastSenderMemberId) {
        this.lastSenderMemberId = lastSenderMemberId;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setOrderDetailId(int orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setIsRead(boolean read) {
        isRead = read;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    /**
     * 获取对话列表
     */
    public void getMemberSessionList(OnNewResponseListener listener) {
        String url = "https://webapi.appserver.example/api/im3/getMemberSessionList";
        // The list is read only from the Object overload. The Map overload is left empty, so a
        // response delivered there produces no callback to the caller at all.
        OkGoUtil.GetByObject(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object o) throws JSONException {
                // o must be non-null for toString to be called, and its text must be a JSON array.
                // fastjson builds one new MessageSessionModel per element, so an empty array
                // yields an empty list rather than null.
                List<MessageSessionModel> list = JSON.parseArray(o.toString(), MessageSessionModel.class);
                listener.OnSuccessCallback(list);
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {

            }

            @Override
            public void OnFailedCallback(String msg) {
                // Failure messages reach the caller unchanged, with no list delivered.
                listener.OnFailedCallback(msg);
            }
        });
    }
}
