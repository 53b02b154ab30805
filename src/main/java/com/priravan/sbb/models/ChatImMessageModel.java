package com.priravan.sbb.models;

/**
 * The chat hub's payload, sent with SendMessage and received through "receiver". The SignalR
 * client maps it by field name. messageType: 1 text, 2 image, 3 voice, 5 end of order, 6 read,
 * 7 withdrawn.
 */
public class ChatImMessageModel {
    private int senderId;
    private int receiverId;
    private int messageId;
    private int messageType;
    private String orderNumber;

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
