/*
 * Represents one chat message and wraps the message endpoints of the web API: fetching one message
 * or a page of them, polling for newer ones, posting, marking read, withdrawing, and uploading
 * voice or image files. Each method gives OkGoUtil an adapter listener that turns the reply into a
 * message, list, id or URL and forwards it to the caller's listener; failure messages are
 * forwarded unchanged. Single-result calls read the map overload, list calls read the object
 * overload, and the other overload is empty in each. No method reads this instance's fields;
 * sendMessage takes the message to send as an argument.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageModel {
    private int id;
    private int messageType;
    private int orderId;
    private int senderId;
    private int receiverId;
    private String uid;
    private String message;
    private boolean isRead;
    /**
     * Kept only locally: sendMessage does not include this flag in the parameters it posts.
     */
    private boolean isError;
    private boolean isWithdraw;
    private boolean isPlay;
    private boolean isWait;
    /**
     * createTime and readTime must both be non-null before a message is passed to sendMessage,
     * which calls toString on each.
     */
    private Date createTime;
    private Date readTime;

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public boolean isError() {
        return isError;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isWait() {
        return isWait;
    }

    public boolean isWithdraw() {
        return isWithdraw;
    }

    public Date getReadTime() {
        return readTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getUid() {
        return uid;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIsWait(boolean isWait) {
        this.isWait = isWait;
    }


    public void setIsWithdraw(boolean isWithdraw) {
        this.isWithdraw = isWithdraw;
    }

    /**
     * 获得聊天信息
     *
     * @param msgId
     * @param listener
     */

    public void getMessage(int msgId, OnNewResponseListener listener) {
        // Reads the reply through the map overload. The map's string form is parsed into a new
        // ChatMessageModel, so the caller gets a separate object, and this instance is left
        // untouched.
        OkGoUtil.Get("https://webapi.service.example/api/im3/getMsg?id=" + msgId, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                ChatMessageModel chatMessagePojo = JSON.parseObject(data.toString(), ChatMessageModel.class);
                listener.OnSuccessCallback(chatMessagePojo);
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * 发送消息已读
     *
     * @param msgId
     * @param listener
     */
    public void readMsg(int msgId, OnNewResponseListener listener) {
        // Posts with the id in the query string and no body parameters. The reply must carry an
        // "id" entry for the listener to be called.
        OkGoUtil.Post("https://webapi.service.example/api/im3/readMsg?id=" + msgId, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                // This local msgId shadows the parameter, so the listener receives the id from the
                // reply, not the one passed in. A missing key throws a NullPointerException, and
                // non-numeric text throws a NumberFormatException.
                int msgId = Integer.parseInt(data.get("id").toString());
                listener.OnSuccessCallback(msgId);
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * 获得订单类型-状态  获得聊天信息
     *
     * @param topMsgId
     * @param orderId
     * @param listener
     */
    @SuppressWarnings("unchecked")
    public void getMsgList(int topMsgId, int orderId, OnNewResponseListener listener) {
        // topMsgId and orderId go into the query as decimal text; for example, 120 and 7 give
        // msgId=120&orderId=7. The reply is read through the object overload as a JSON array.
        OkGoUtil.GetByObject("https://webapi.service.example/api/im3/getMsgListByTopMsgId?msgId=" + topMsgId + "&orderId=" + orderId, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
                // An empty JSON array yields an empty list. The list is delivered through the raw
                // listener as Object, so callers cast it to List<ChatMessageModel>.
                List<ChatMessageModel> list = JSON.parseArray(data.toString(), ChatMessageModel.class);
                listener.OnSuccessCallback(list);
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * 定时获取最新消息   获得订单类型-状态  获得聊天信息
     *
     * @param maxMsgId
     * @param orderId
     * @param listener
     */
    @SuppressWarnings("unchecked")
    public void checkNewMsg(int maxMsgId, int orderId, OnNewResponseListener listener) {
        // maxMsgId is sent under the name id alongside orderId. The reply is parsed exactly as in
        // getMsgList, so both calls hand the caller the same list shape.
        OkGoUtil.GetByObject("https://webapi.service.example/api/im3/CheckNewMsgList?id=" + maxMsgId + "&orderId=" + orderId, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
                List<ChatMessageModel> list = JSON.parseArray(data.toString(), ChatMessageModel.class);
                listener.OnSuccessCallback(list);
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * 发送消息
     *
     * @param chatMessagePojo
     * @param listener
     */
    public void sendMessage(ChatMessageModel chatMessagePojo, OnNewResponseListener listener) {
        // Every value comes from chatMessagePojo, not from this instance, and isError is not sent.
        HttpParams params = new HttpParams();//创建OkGo参数

        params.put("id", chatMessagePojo.getId());
        params.put("messageType", chatMessagePojo.getMessageType());
        params.put("message", chatMessagePojo.getMessage());
        params.put("uid", chatMessagePojo.getUid());
        params.put("isRead", chatMessagePojo.isRead());
        params.put("isWithdraw", chatMessagePojo.isWithdraw());
        params.put("orderId", chatMessagePojo.getOrderId());
        params.put("senderId", chatMessagePojo.getSenderId());
        params.put("receiverId", chatMessagePojo.getReceiverId());
        // Both dates are sent in Date.toString form. A null createTime or readTime throws a
        // NullPointerException here, before Post is reached, so the listener gets neither
        // callback.
        params.put("createTime", chatMessagePojo.getCreateTime().toString());
        params.put("readTime", chatMessagePojo.getReadTime().toString());
        params.put("isPlay", chatMessagePojo.isPlay());
        params.put("isWait", chatMessagePojo.isWait());

        OkGoUtil.Post("https://webapi.service.example/api/im3/postMsg", params, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                // The listener gets the id from the reply as an Integer; a missing or non-numeric
                // id throws out of the callback instead of reaching OnFailedCallback.
                int msgId = Integer.parseInt(data.get("id").toString());
                listener.OnSuccessCallback(msgId);
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });

    }


    /**
     * "上传语音文件"
     *
     * @param orderNumber
     * @param file
     * @param listener
     */
    public void uploaderVoice(String orderNumber, File file, OnNewResponseListener listener) {
        // The order number goes under the key orderNumber and the file under imVoice, through the
        // Post overload that takes a string pair and a file pair.
        OkGoUtil.Post("https://webapi.service.example/api/im3/UploadVoice", "orderNumber", orderNumber, "imVoice", file, new OnBaseResponseListener() {


            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                // Only the url entry of the reply is passed on, as a String; a reply without it
                // throws a NullPointerException before the listener runs.
                String voiceUrl = data.get("url").toString();
                listener.OnSuccessCallback(voiceUrl);
            }


            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * 上传图片文件
     *
     * @param file
     * @param listener
     */
    public void uploaderImage(File file, OnNewResponseListener listener) {
        // Image uploads send only the file, under the key imImage, with no order number, and
        // otherwise follow the same reply handling as uploaderVoice.
        OkGoUtil.Post("https://webapi.service.example/api/im3/ImageUploader", "imImage", file, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {

                String imageUrl = data.get("url").toString();
                listener.OnSuccessCallback(imageUrl);
            }


            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * 消息撤回
     *
     * @param msgId
     * @param listener
     */
    public void withdrawMsg(int msgId, OnNewResponseListener listener) {
        // The id is wrapped in a map and then in an org.json JSONObject, so msgId 42 gives the
        // body {"id":42}.
        Map<String, Object> postData = new HashMap<>();
        postData.put("id", msgId);

        OkGoUtil.Post("https://webapi.service.example/api/im3/WithdrawMsg", new JSONObject(postData), new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object data) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> data) throws JSONException {
                // The reply content is ignored; the listener gets back the msgId argument captured
                // from the enclosing method, as a boxed Integer.
                listener.OnSuccessCallback(msgId);
            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }
}
