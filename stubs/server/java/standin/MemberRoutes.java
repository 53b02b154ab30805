/*
 * Stand-in server routes (see StandInServer): SMS code, login, member info, rename and cancel.
 * A sent code is kept in data "smsCodes" (phone -> code) and logged, as the SMS would carry it.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

import standin.StandInServer.Reply;

class MemberRoutes {
    private static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        s.route("POST", "sms/sendverifycode", q -> {
            JSONObject body = q.json();
            String phone = String.valueOf(body.getString("phoneNumber"));
            String area = body.getString("areaCode");
            boolean china = area == null || area.isEmpty() || area.replace("+", "").equals("86");
            if (!phone.matches(china ? "1\\d{10}" : "\\d{5,15}")) return Reply.error(400, "手机号码格式不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes(s).put(phone, code);
            s.log("SMS to +" + (area == null ? "86" : area) + " " + phone + ": verification code " + code);
            return Reply.json(new JSONObject());
        });
        s.route("POST", "api/login/loginBySms", q -> {
            JSONObject body = q.json();
            String phone = body.getString("phoneNumber");
            String code = body.getString("smsCode");
            if (code == null || !code.equals(codes(s).getString(phone))) return Reply.error(400, "验证码错误");
            codes(s).remove(phone);
            JSONObject m = byField(s, "phoneNumber", phone);
            String loginType = "1";
            if (m == null) {
                m = register(s, phone, body.getString("areaCode"));
                loginType = "2";
            }
            return login(m, loginType);
        });
        s.route("POST", "api/login/loginByPwd", q -> {
            JSONObject body = q.json();
            JSONObject m = byField(s, "phoneNumber", body.getString("AccountNumber"));
            String password = body.getString("Password");
            if (m == null || password == null || !password.equals(m.getString("password"))) {
                return Reply.error(400, "账号或密码错误");
            }
            return login(m, "1");
        });
        s.route("GET", "api/member/getMemberInfo", q -> {
            JSONObject m = q.member();
            if (m == null) return Reply.error(401, "请先登录");
            JSONObject o = (JSONObject) m.clone();
            o.remove("password");
            o.remove("token");
            return Reply.json(o);
        });
        s.route("GET", "api/member/UpdateName", q -> {
            JSONObject m = q.member();
            if (m == null) return Reply.error(401, "请先登录");
            String name = q.query("name");
            if (name == null || name.trim().isEmpty()) return Reply.error(400, "昵称不能为空");
            m.put("name", name);
            return Reply.json(true);
        });
        s.route("GET", "api/member/CancelAccount", q -> {
            JSONObject m = q.member();
            if (m == null) return Reply.error(401, "请先登录");
            s.rows("members").remove(m);
            return Reply.json(true);
        });
    }

    private static JSONObject codes(StandInServer s) {
        JSONObject c = s.data.getJSONObject("smsCodes");
        if (c == null) {
            c = new JSONObject();
            s.data.put("smsCodes", c);
        }
        return c;
    }

    private static JSONObject byField(StandInServer s, String field, String value) {
        JSONArray members = s.rows("members");
        for (int i = 0; i < members.size(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (value != null && value.equals(m.getString(field))) return m;
        }
        return null;
    }

    private static JSONObject register(StandInServer s, String phone, String areaCode) {
        JSONArray members = s.rows("members");
        int id = 1;
        for (int i = 0; i < members.size(); i++) id = Math.max(id, members.getJSONObject(i).getIntValue("id") + 1);
        JSONObject m = new JSONObject();
        m.put("id", id);
        m.put("type", 1);
        m.put("token", "token-" + id + "-" + UUID.randomUUID());
        m.put("phoneNumber", phone);
        m.put("areaCode", areaCode);
        m.put("hasPassword", false);
        m.put("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        m.put("headImageUrl", s.url() + "/img/member" + id + ".png");
        m.put("coinNumber", 0);
        m.put("pointNumber", 0);
        m.put("couponNumber", 0);
        m.put("voucherNumber", 0);
        members.add(m);
        return m;
    }

    private static Reply login(JSONObject m, String loginType) {
        JSONObject o = new JSONObject();
        o.put("hasPwd", m.getBooleanValue("hasPassword"));
        o.put("loginType", loginType);
        o.put("message", "2".equals(loginType) ? "注册成功" : "登录成功");
        o.put("token", m.getString("token"));
        return Reply.json(o);
    }
}
