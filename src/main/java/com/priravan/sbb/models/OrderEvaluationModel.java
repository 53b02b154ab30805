/*
 * Holds one order evaluation as a plain data object, with a getter and a setter for each field and
 * no behaviour of its own. It performs no requests and keeps no shared state. It is filled by
 * whoever creates it, for example a JSON binder writing through the setters, and read back through
 * the getters in any order.
 */
package com.priravan.sbb.models;

public class OrderEvaluationModel {

    private int id;
    private int memberId;
    private int orderId;
    private String label;
    private String content;
    private String memberHeadImageUrl;
    private String memberName;
    /**
     * score1, score2 and score3 are independent ints. Nothing here limits their range or derives a
     * total or an average from them.
     */
    private int score1;
    private int score2;
    private int score3;
    /**
     * A single String. No splitting into several addresses happens in this class.
     */
    private String imageUrl;
    private int createUserId;
    /**
     * createTime and updateTime are raw strings, not parsed dates, so ordering evaluations by time
     * needs parsing elsewhere.
     */
    private String createTime;
    /**
     * This flag is read through isShow() and written through setIsShow, unlike the plain get/set
     * pairs of the other fields.
     */
    private boolean isShow;
    /**
     * type and evaluateUserType are bare ints. This class defines no named constants for them and
     * does not validate them.
     */
    private int type;
    private int daShiMemberId;
    private int evaluateUserType;
    private String updateTime;
    /**
     * likeCount is stored as given and has no increment method, so changing it means calling
     * setLikeCount with the new total.
     */
    private int likeCount;
    private int productId;
    private String productName;
    private String orderNumber;
    /**
     * refEvaluateId is only stored as an int. This class holds no link to any other evaluation
     * object.
     */
    private int refEvaluateId;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getScore1() {
        return score1;
    }

    public int getScore2() {
        return score2;
    }

    public String getContent() {
        return content;
    }

    public String getMemberHeadImageUrl() {
        return memberHeadImageUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMemberHeadImageUrl(String memberHeadImageUrl) {
        this.memberHeadImageUrl = memberHeadImageUrl;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setScore1(int score1) {
        this.score1 = score1;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public void setScore2(int score2) {
        this.score2 = score2;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getDaShiMemberId() {
        return daShiMemberId;
    }

    public int getEvaluateUserType() {
        return evaluateUserType;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getProductId() {
        return productId;
    }

    public int getRefEvaluateId() {
        return refEvaluateId;
    }

    public int getScore3() {
        return score3;
    }

    public int getType() {
        return type;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setDaShiMemberId(int daShiMemberId) {
        this.daShiMemberId = daShiMemberId;
    }

    public void setEvaluateUserType(int evaluateUserType) {
        this.evaluateUserType = evaluateUserType;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRefEvaluateId(int refEvaluateId) {
        this.refEvaluateId = refEvaluateId;
    }

    public void setScore3(int score3) {
        this.score3 = score3;
    }

    public void setType(int type) {
        this.type = type;
    }

}
