/*
 * Holds one order's data as a mutable bean, with a getter and setter for each field and no other
 * logic. Values go in and come out unchanged: no setter checks, converts or links one field to
 * another. Unset fields keep Java defaults, so numbers read 0, the boolean reads false, and
 * strings and tester objects read null until set.
 */
package com.priravan.sbb.models;

public class QinSuanOrderModel {
    /**
     * currentPrice, originalPrice and clientCouponPrice are independent; nothing here derives one
     * from the others or checks their order.
     */
    private int currentPrice;
    private int originalPrice;
    private String productName;
    private int productId;
    /**
     * isDouble is read through getIsDouble, unlike ProductModel's isDouble(); under JavaBeans
     * naming this getter and setIsDouble agree on the property name isDouble.
     */
    private boolean isDouble;
    private int memberId;
    /**
     * Each id and its name field (shuShuId and shuShuName, categoryId and categoryName, daShiId
     * and daShiName, productType and productTypeName) are set separately, so an id can change
     * while the name still holds the earlier value.
     */
    private int shuShuId;
    private String shuShuName;
    private int categoryId;
    private String categoryName;
    private String productImageUrl;
    private String orderNumber;
    private String createTime;
    private String selectSpec;
    private int productType;
    private String message;
    /**
     * testerId1 and tester1, and likewise the second pair, are set separately; setting a tester
     * object does not update its id, so getTesterId1 can be nonzero while getTester1 still returns
     * null.
     */
    private int testerId1;
    private int testerId2;
    private CommonTesterModel tester1;
    private CommonTesterModel tester2;
    private int daShiId;
    private String daShiName;
    /**
     * planTime and createTime are raw strings held as given, with no parsing or format check.
     */
    private String planTime;
    /**
     * couponId and saleId default to 0, so a caller reading 0 cannot tell a value set to 0 from
     * one never set.
     */
    private int couponId;
    private int saleId;
    private int clientCouponPrice;
    private String productTypeName;
    private String question;
    private String remark;
    private String sourceUrl;
    /**
     * The image URL strings are stored apart from tester1 and tester2; setting one leaves the
     * other unchanged.
     */
    private String testerImagesUrl1;
    private String testerImagesUrl2;
    private String tipRemark;

    public int getCurrentPrice() {
        return currentPrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getProductId() {
        return this.productId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean getIsDouble() {
        return isDouble;
    }

    public void setIsDouble(boolean isDouble) {
        this.isDouble = isDouble;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setShuShuId(int shuShuId) {
        this.shuShuId = shuShuId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getShuShuId() {
        return shuShuId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setDaShiName(String daShiName) {
        this.daShiName = daShiName;
    }

    public void setDaShiId(int daShiId) {
        this.daShiId = daShiId;
    }

    public String getDaShiName() {
        return daShiName;
    }

    public int getDaShiId() {
        return daShiId;
    }

    public int getProductType() {
        return productType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this order's
     * tester1.
     */
    public CommonTesterModel getTester1() {
        return tester1;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public int getTesterId1() {
        return testerId1;
    }

    public int getTesterId2() {
        return testerId2;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public String getSelectSpec() {
        return selectSpec;
    }

    public String getShuShuName() {
        return shuShuName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public CommonTesterModel getTester2() {
        return tester2;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setSelectSpec(String selectSpec) {
        this.selectSpec = selectSpec;
    }

    public void setShuShuName(String shuShuName) {
        this.shuShuName = shuShuName;
    }

    public void setTesterId1(int testerId1) {
        this.testerId1 = testerId1;
    }

    public void setTester1(CommonTesterModel tester1) {
        this.tester1 = tester1;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setTesterId2(int testerId2) {
        this.testerId2 = testerId2;
    }

    public void setTester2(CommonTesterModel tester2) {
        this.tester2 = tester2;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String getPlanTime() {
        return planTime;
    }

    /**
     * clientCouponPrice stays 0 until setClientCouponPrice runs, and nothing here subtracts it
     * from currentPrice.
     */
    public int getClientCouponPrice() { return clientCouponPrice; }

    public int getCouponId() {
        return couponId;
    }

    public int getSaleId() {
        return saleId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public String getQuestion() {
        return question;
    }

    public String getRemark() {
        return remark;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTesterImagesUrl1() {
        return testerImagesUrl1;
    }

    public String getTesterImagesUrl2() {
        return testerImagesUrl2;
    }

    public String getTipRemark() {
        return tipRemark;
    }

    public void setClientCouponPrice(int clientCouponPrice) { this.clientCouponPrice = clientCouponPrice; }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public void setTesterImagesUrl1(String testerImagesUrl1) {
        this.testerImagesUrl1 = testerImagesUrl1;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSaleId(int saleId) {
        this.saleId = saleId;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setTesterImagesUrl2(String testerImagesUrl2) {
        this.testerImagesUrl2 = testerImagesUrl2;
    }

    public void setTipRemark(String tipRemark) {
        this.tipRemark = tipRemark;
    }
}
