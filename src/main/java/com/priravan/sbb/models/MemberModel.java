/*
 * Holds one member's profile and counters as a plain data object, and also sends the member
 * requests for profile detail, name change and account cancellation. Each request method hands an
 * anonymous OnBaseResponseListener to OkGoUtil and relays the outcome to the caller's
 * OnNewResponseListener. Failure messages pass through unchanged. The detail and name requests
 * also write into static fields of Constant, which act as shared state for the current member, so
 * those values change only after a successful response. No request method reads or fills the
 * fields of the instance it is called on, so any instance can be used to call them.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;

/**
 * Fields are public and also have accessors, so a value can be changed either way and both paths
 * reach the same field. The request methods below build new instances instead of filling this one.
 */
public class MemberModel {
    public int id;
    public String name;
    public String xing;
    public String xingMing;
    public String mail;
    public boolean hasPassword;
    public int coinNumber;
    public int pointNumber;
    public int couponNumber;//优惠券数量
    public int voucherNumber;//抵用券数量
    public boolean isDisableLogin;//禁止登录
    /**
     * Unlike CreateTime, which is kept as raw text, this is typed as java.util.Date, so whatever
     * fills it must supply a converted value.
     */
    public Date lastLoginTime;//最后登录时间
    public String address;
    public int sex;
    public String areaCode;
    /**
     * year, month, day, hour and minute are separate ints. This class has no range check on them,
     * and nothing here combines them with isSolar or isLeap.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public boolean isSolar;
    public boolean isLeap;
    public String message;
    public String phoneNumber;
    public String headImageUrl;
    /**
     * Kept as a String, so setting it involves no date parsing. Its accessors are setCreateTime
     * and getCreateTime despite the capitalised field name.
     */
    public String CreateTime;
    public int collectionNumber;//收藏数量
    public boolean isShowOrder;//是否显示订单
    public boolean isLimitBuyAllServices;//是否限制购买所有服务
    public boolean askIsCancel;//是否申请了账户注销
    public boolean isDefriend;//是否是拉黑用户
    public String xgToken;
    public String androidXGToken;
    public String aToken;
    public int type;//用户类型

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * This token and the three token fields above are only stored and returned here. None of the
     * request methods reads them: getMemberDetail sends Constant.TOKEN, and the other two requests
     * pass no token argument.
     */
    public String loginToken;//当前用户登录Token

    public String getLoginToken() {
        return loginToken;
    }

    public int getCoinNumber() {
        return coinNumber;
    }

    public void setCoinNumber(int coinNumber) {
        this.coinNumber = coinNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setXing(String xing) {
        this.xing = xing;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setIsSolar(boolean solar) {
        isSolar = solar;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setIsLeap(boolean leap) {
        isLeap = leap;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSolar() {
        return isSolar;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isLeap() {
        return isLeap;
    }

    public String getMessage() {
        return message;
    }

    public int getMinute() {
        return minute;
    }

    public int getHour() {
        return hour;
    }

    public String getAddress() {
        return address;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getXing() {
        return xing;
    }

    public boolean isDefriend() {
        return isDefriend;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public boolean isAskIsCancel() {
        return askIsCancel;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public boolean isDisableLogin() {
        return isDisableLogin;
    }

    public String getMail() {
        return mail;
    }

    public String getXingMing() {
        return xingMing;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAskIsCancel(boolean askIsCancel) {
        this.askIsCancel = askIsCancel;
    }

    public void setIsDefriend(boolean defriend) {
        isDefriend = defriend;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setXingMing(String xingMing) {
        this.xingMing = xingMing;
    }

    public boolean isLimitBuyAllServices() {
        return isLimitBuyAllServices;
    }

    public boolean isShowOrder() {
        return isShowOrder;
    }

    public int getCollectionNumber() {
        return collectionNumber;
    }

    public int getCouponNumber() {
        return couponNumber;
    }

    public int getPointNumber() {
        return pointNumber;
    }

    public int getVoucherNumber() {
        return voucherNumber;
    }

    public void setIsDisableLogin(boolean disableLogin) {
        isDisableLogin = disableLogin;
    }

    public String getAndroidXGToken() {
        return androidXGToken;
    }

    public String getaToken() {
        return aToken;
    }

    public void setIsShowOrder(boolean showOrder) {
        isShowOrder = showOrder;
    }

    public String getXgToken() {
        return xgToken;
    }

    public void setAndroidXGToken(String androidXGToken) {
        this.androidXGToken = androidXGToken;
    }

    public void setIsLimitBuyAllServices(boolean limitBuyAllServices) {
        isLimitBuyAllServices = limitBuyAllServices;
    }

    public void setaToken(String aToken) {
        this.aToken = aToken;
    }

    public void setCollectionNumber(int collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public void setCouponNumber(int couponNumber) {
        this.couponNumber = couponNumber;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
    }

    public void setVoucherNumber(int voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

    public void setXgToken(String xgToken) {
        this.xgToken = xgToken;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    /**
     * 获取用户信息
     */
    public void getMemberDetail(OnNewResponseListener listener) {
        // Only this request passes a token explicitly, through GetWithToken. The other two go
        // through GetByObject with the address alone. The Object overload below is left empty, so
        // only a response delivered to the Map overload produces a result for the caller.
        OkGoUtil.GetWithToken("https://webapi.appserver.example/api/member/getMemberInfo", Constant.TOKEN, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object o) throws JSONException {

            }

            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {
                // The map is turned back into text with toString and reparsed by fastjson into a
                // fresh MemberModel. The result therefore depends on that text being JSON that
                // fastjson can read. This instance is left untouched.
                MemberModel model = JSON.parseObject(map.toString(), MemberModel.class);
                // Six values are copied into Constant before the caller is notified, so code run
                // from the listener already sees the new coin, name, head image, point, coupon and
                // voucher values. Every other field lives only on the returned model.
                Constant.MEMBER_COIN = model.getCoinNumber();
                Constant.MEMBER_NAME = model.getName();
                Constant.MEMBER_HEAD = model.getHeadImageUrl();
                Constant.MEMBER_POINT = model.getPointNumber();
                Constant.MEMBER_COUPON = model.getCouponNumber();
                Constant.MEMBER_VOUCHER = model.getVoucherNumber();
                // The caller receives the parsed model object, not the raw map.
                listener.OnSuccessCallback(model);
            }

            @Override
            public void OnFailedCallback(String msg) {
                // On failure no Constant field is written, so the previously stored member values
                // remain in place.
                listener.OnFailedCallback(msg);
            }
        });
    }

    /**
     * 更新昵称
     */
    public void updateName(final String name, OnNewResponseListener listener) {
        // The name is passed through OkGoUtil.encode before it is appended as the value of the
        // name query parameter. The request carries no other parameters.
        String url = "https://webapi.appserver.example/api/member/UpdateName?name=" + OkGoUtil.encode(name);
        OkGoUtil.GetByObject(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object o) throws JSONException {
                // Constant.MEMBER_NAME is set from the argument captured by the anonymous
                // listener, not from the response. Whatever the server returns in the body is
                // ignored.
                Constant.MEMBER_NAME = name;
                // Success is reported with an empty string instead of a model, so callers get no
                // data in the payload and must rely on Constant.MEMBER_NAME or a fresh detail
                // request.
                listener.OnSuccessCallback("");
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {

            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }
    /**
     * 用户自己申请注销
     */
    public void cancelAccount(OnNewResponseListener listener) {
        String url = "https://webapi.appserver.example/api/member/CancelAccount";
        OkGoUtil.GetByObject(url, new OnBaseResponseListener() {
            @Override
            public void OnSuccessCallback(Object o) throws JSONException {
                // Nothing local changes on success. askIsCancel is not set on this or any model,
                // and Constant is not touched, so a caller that needs the new state has to request
                // the member detail again.
                listener.OnSuccessCallback("");
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> map) throws JSONException {

            }

            @Override
            public void OnFailedCallback(String msg) {
                listener.OnFailedCallback(msg);
            }
        });
    }
}
