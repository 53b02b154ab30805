/*
 * Stand-in server routes (see StandInServer): app config, version and the member page's links.
 * data "config" holds allowUseApp, auditVersion and onlineVersion; a test may change them.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import standin.StandInServer.Reply;

class LaunchRoutes {
    static void register(StandInServer s) {
        s.route("GET", "api/app/GetDefaultConfig", q -> {
            JSONObject o = new JSONObject();
            o.put("allowUseApp", s.data.getJSONObject("config").getBooleanValue("allowUseApp"));
            return Reply.json(o);
        });
        s.route("GET", "api/app/getIosConfig", q -> {
            JSONObject config = s.data.getJSONObject("config");
            JSONObject o = new JSONObject();
            o.put("auditVersion", config.getString("auditVersion"));
            o.put("onlineVersion", config.getString("onlineVersion"));
            return Reply.json(o);
        });
        s.route("GET", "api/app/GetMemberLink", q -> Reply.json(s.rows("memberLinks")));
    }
}
