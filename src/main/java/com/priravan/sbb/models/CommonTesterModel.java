/*
 * Holds one tester record (name parts, birth date and time, sex, address, phone and flags) and
 * runs the tester requests against the web API: list a page, add or update, and set a default.
 * Each request gives OkGoUtil an anonymous OnBaseResponseListener and passes the outcome on to the
 * caller's OnNewResponseListener. The list and update requests reshape the reply before passing it
 * on. testerList turns the reply into CommonTesterModel objects that fastjson fills through the
 * setters below. updateTester builds its body from display strings and returns that same map, so
 * callers read the saved values from the map and not from a model.
 */
package com.priravan.sbb.models;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTesterModel {

    private static final String TAG = "CommonTesterModel";

    public int getId() {
        return id;
    }

    public String getXing() {
        return xing;
    }

    public String getMing() {
        return ming;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getAddress() {
        return address;
    }

    public int getSex() {
        return sex;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public boolean isLeap() {
        return isLeap;
    }

    public boolean isSolar() {
        return isSolar;
    }

    /**
     * fastjson names the isX() getters' properties solar, leap and default, which the setIsX setters
     * don't read back; these getters write isSolar, isLeap and isDefault too, so a tester keeps them
     * through JSON.toJSONString and parseObject (as QinSuanOrderModel.getIsDouble does).
     */
    public boolean getIsSolar() {
        return isSolar;
    }

    public boolean getIsLeap() {
        return isLeap;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLeap(boolean leap) {
        isLeap = leap;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMing(String ming) {
        this.ming = ming;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setIsSolar(boolean solar) {
        isSolar = solar;
    }

    public void setXing(String xing) {
        this.xing = xing;
    }

    public void setYear(int year) {
        this.year = year;
    }

    private int id;

    private int memberId;

    private String xing;

    private String ming;

    private int year;

    private int month;

    private int day;

    private int hour;

    private int minute;

    private boolean isLeap;

    private boolean isSolar;

    private  String address;

    private int sex;

    private boolean isDefault;

    private boolean isDelete;

    /**
     * Typed as java.sql.Date, the JDBC subclass of java.util.Date, and filled through
     * setCreateTime.
     */
    private Date CreateTime;

    private String phoneNumber;

    /**
     * Fetches one page with the stored token. Only the Map overload acts: it hands the reply's
     * list entry, as text, to fastjson and forwards the resulting list. The Object overload
     * ignores its value. A reply without a list entry makes toString throw a NullPointerException
     * inside the callback.
     */
    public void testerList(int pageIndex, int pageSize, OnNewResponseListener listener) {
        OkGoUtil.GetWithToken("https://webapi.divination.example/api/tester/list?pageIndex=" + pageIndex + "&pageSize=" + pageSize, Constant.TOKEN, new OnBaseResponseListener() {
            @Override
            public void OnFailedCallback(String errorMsg) {
                    listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result) throws JSONException {
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {
                List<CommonTesterModel> commonTesterModelList = JSON.parseArray(result.get("list").toString(), CommonTesterModel.class);
                listener.OnSuccessCallback(commonTesterModelList);
            }

        });
    }

    /**
     * A testerId of 0 means add, and any other value means update and puts id in the body.
     * birthday must read like 1990年5月12日 and birthTime like 8时30分. The text between the markers
     * then gives year 1990, month 5, day 12, hour 8 and minute 30, all sent as strings. A missing
     * marker makes substring throw. A sex of 男 becomes 1, and anything else, null included,
     * becomes 2.
     */
    public void updateTester(int testerId, String xing, String ming, String sex, boolean isSolar, String birthday, String birthTime, String address, boolean isDefault, OnNewResponseListener listener){
        String url;
        final Map<String,Object> map = new HashMap<>();
        if(testerId ==0){
            url = "https://webapi.divination.example/" + "api/tester/add";
        }else {
            url = "https://webapi.divination.example/" + "api/tester/update";
            map.put("id",testerId);
        }
        map.put("xing",xing);
        map.put("ming",ming);
        map.put("isSolar",isSolar);
        map.put("address",address);
        map.put("isDefault",isDefault);
        map.put("sex","男".equals(sex)?1:2);
        String year = birthday.substring(0,birthday.indexOf("年"));
        String month = birthday.substring(birthday.indexOf("年")+1, birthday.indexOf("月"));
        String date = birthday.substring(birthday.indexOf("月")+1, birthday.indexOf("日"));
        // 未知 in place of the hour number, or of the minute number two lines down, is sent as -1;
        // for example 未知时未知分 gives hour -1 and minute -1.
        String hour = birthTime.substring(0, birthTime.indexOf("时")).equals("未知")?"-1":birthTime.substring(0, birthTime.indexOf("时")) ;
        String minute = birthTime.substring(birthTime.indexOf("时")+1, birthTime.indexOf("分"));
        String newMinute = minute.equals("未知")?"-1":minute;
        map.put("year",year);
        map.put("month",month);
        map.put("day",date);
        map.put("hour",hour);
        map.put("minute",newMinute);
        // isLeap follows the Gregorian rule on the birth year: 2024 and 2000 give true, while 1900
        // and 2023 give false. A non-numeric year makes parseInt throw NumberFormatException here,
        // before any request is sent.
        int yearInt = Integer.parseInt(year);
        if ((yearInt % 4 == 0 && yearInt % 100 != 0) || yearInt % 400 == 0) {
            map.put("isLeap",true);
        }else {
            map.put("isLeap",false);
        }

        // Only the Object overload acts for this post; the Map overload is left empty.
        OkGoUtil.PostByStr(url, new JSONObject(map), new OnBaseResponseListener() {

            @Override
            public void OnFailedCallback(String errorMsg) {
                Log.d(TAG, "OnFailedCallback: 修改失败");
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result)throws JSONException {
                // A reply other than success is read as carrying the new id, taken from between
                // its first colon and its first closing brace. For example, {"id":57} yields "57",
                // stored as a String, while an update keeps the int id put earlier. The same final
                // map, now holding the id, is then handed to the listener.
                if(!result.equals("success")){
                    map.put("id",result.toString().substring(result.toString().indexOf(":")+1,result.toString().indexOf("}")));
                }
                listener.OnSuccessCallback(map);
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {

            }
        });
    }


    /**
     * The tester id travels in the query string and the JSON body is an empty object. Any success,
     * whatever its content, reaches the listener as an empty string.
     */
    public void setDefault(int id,OnNewResponseListener listener){
        String url = "https://webapi.divination.example/api/tester/setDefault?id=" + id;
        HashMap<String, Object> map = new HashMap<>();

        OkGoUtil.PostByStr(url, new JSONObject(map), new OnBaseResponseListener() {
            @Override
            public void OnFailedCallback(String errorMsg) {
                listener.OnFailedCallback(errorMsg);
            }

            @Override
            public void OnSuccessCallback(Object result) throws JSONException {
                listener.OnSuccessCallback("");
            }

            @Override
            public void OnSuccessCallback(Map<String, Object> result) throws JSONException {

            }
        });
    }
}
