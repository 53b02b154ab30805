/*
 * Holds the server's login result (whether the account has a password, the login type, a message
 * and a token) and issues three account requests: sending an SMS verification code, logging in by
 * SMS code and logging in by password. Each request posts a JSON body built from a HashMap through
 * OkGoUtil. Both login calls parse the reply into a LoginModel and store its token in the shared
 * static Constant.TOKEN and through BaseConfig. They then report success or failure according to
 * loginType. sendVer reports either a fixed success text or the server's message.
 */
package com.priravan.sbb.models;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.config.BaseConfig;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.config.MainApp;
import com.priravan.sbb.interfaces.OnBaseResponseListener;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.utils.OkGoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel
{
    /**
     * Fields are public and also have accessors; fastjson fills them when a login reply is parsed.
     */
    public boolean hasPwd;
    public String loginType;
    public String message;
    public String token;

    public boolean isHasPwd()
    {
        return hasPwd;
    }

    public String getLoginType()
    {
        return loginType;
    }

    public String getMessage()
    {
        return message;
    }

    public String getToken()
    {
        return token;
    }

    public void setHasPwd(boolean hasPwd)
    {
        this.hasPwd = hasPwd;
    }

    public void setLoginType(String loginType)
    {
        this.loginType = loginType;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    /**
     * 发送验证码
     *
     * @param phoneNumber
     * @param listener
     */
    public void sendVer(String phoneNumber, String areaCode, final OnNewResponseListener listener)
    {
        String url = "https://webapi.app.example/sms/sendverifycode";
        // The body becomes {"phoneNumber":...,"areaCode":...}, built from this map as an org.json
        // JSONObject.
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("areaCode", areaCode);
        JSONObject object = new JSONObject(params);

        // PostByStr is used here, and the reply carries nothing for the caller: the Object
        // overload only reports a fixed success text.
        OkGoUtil.PostByStr(url, object, new OnBaseResponseListener()
        {
            // Empty, so a Map-shaped reply triggers no callback.
            @Override
            public void OnSuccessCallback(Map<String, Object> response) throws JSONException
            {

            }

            @Override
            public void OnSuccessCallback(Object response) throws JSONException
            {
                listener.OnSuccessCallback("发送成功");
            }

            @Override
            public void OnFailedCallback(String message)
            {
                // The failure text is parsed as JSON after every backslash is removed. For
                // example, {\"message\":\"x\"} becomes {"message":"x"} and "x" is forwarded. Text
                // that is not JSON, or has no "message" key, is forwarded as it came.
                String text = message;
                try
                {
                    // Fully qualified because the imported JSONObject is org.json's. A null
                    // message also lands in the catch, since replace throws NullPointerException,
                    // and null is then forwarded.
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(message.replace("\\", ""));
                    text = object.get("message").toString();
                }
                catch (RuntimeException e)
                {
                }
                listener.OnFailedCallback(text);
            }
        });
    }

    /**
     * phoneNumberCode is sent under the areaCode key, so the body holds phoneNumber, smsCode and
     * areaCode.
     */
    public void loginFast(String phoneNumberCode, String phoneNumber, String smsCode, final OnNewResponseListener listener)
    {
        String url = "https://webapi.app.example/api/login/loginBySms";
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("smsCode", smsCode);
        params.put("areaCode", phoneNumberCode);
        JSONObject object = new JSONObject(params);
        OkGoUtil.Post(url, object, new OnBaseResponseListener()
        {
            @Override
            public void OnSuccessCallback(Map<String, Object> response) throws JSONException
            {
                LoginModel model = JSON.parseObject(response.toString(), LoginModel.class);
                // The token is stored before loginType is checked, so it is set even when the type
                // is unrecognised. It is also kept through BaseConfig for the next launch.
                Constant.TOKEN = model.getToken();
                BaseConfig.setToken(MainApp.getContext(), model.getToken());

                // loginType 1 and 2 both count as success, with different texts. Any other value,
                // for example 3, goes to the failure path as 登录失败：logType3. A null loginType makes
                // equals throw before the listener is called.
                if (model.getLoginType().equals("1"))
                {
                    listener.OnSuccessCallback("登录成功");
                }
                else
                {
                    if (model.getLoginType().equals("2"))
                    {
                        listener.OnSuccessCallback("注册成功");
                    }
                    else
                    {
                        listener.OnFailedCallback("登录失败：logType" + model.getLoginType());
                    }
                }
            }

            // Only the Map overload handles a login reply; this overload ignores it.
            @Override
            public void OnSuccessCallback(Object response) throws JSONException
            {

            }

            @Override
            public void OnFailedCallback(String message)
            {
                listener.OnFailedCallback(message);
            }
        });

    }

    /**
     * Same flow as loginFast but with a password body. Its keys AccountNumber and Password start
     * with capitals, unlike those of the other two bodies.
     */
    public void loginPassword(String phoneNumber, String password, final OnNewResponseListener listener)
    {
        String url = "https://webapi.app.example/api/login/loginByPwd";
        Map<String, String> params = new HashMap<>();
        params.put("AccountNumber", phoneNumber);
        params.put("Password", password);
        JSONObject object = new JSONObject(params);
        OkGoUtil.Post(url, object, new OnBaseResponseListener()
        {
            @Override
            public void OnSuccessCallback(Map<String, Object> response) throws JSONException
            {
                LoginModel model = JSON.parseObject(response.toString(), LoginModel.class);
                // As in loginFast, the token is saved before loginType is checked, so an
                // unrecognised type still leaves the new token in Constant.TOKEN and BaseConfig.
                Constant.TOKEN = model.getToken();
                BaseConfig.setToken(MainApp.getContext(), model.getToken());
                if (model.getLoginType().equals("1"))
                {
                    listener.OnSuccessCallback("登录成功");
                }
                else
                {
                    if (model.getLoginType().equals("2"))
                    {
                        listener.OnSuccessCallback("注册成功");
                    }
                    else
                    {
                        listener.OnFailedCallback("登录失败：logType" + model.getLoginType());
                    }
                }
            }

            @Override
            public void OnSuccessCallback(Object response) throws JSONException
            {

            }

            @Override
            public void OnFailedCallback(String message)
            {
                listener.OnFailedCallback(message);
            }
        });

    }
}
