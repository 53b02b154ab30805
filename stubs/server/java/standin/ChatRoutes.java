/*
 * Stand-in server routes (see StandInServer): the order chat (api/im3/*). Data "chatOrders" (an order
 * between a member, memberId, and a master's member account, daShiMemberId; status 2 open, 3 ended;
 * the names and head images come from "members" and "masters"), "chatMessages" (message is the JSON
 * text the app sends; createTime "yyyy-MM-dd HH:mm:ss"), "voices" (uploaded recordings, each served
 * at its url) and "hubMessages" (every SendMessage the hub relayed). Only the order's two members
 * see or post its messages; a message goes only to an open order; "yes" to the other side's
 * end-order prompt ends the order.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

class ChatRoutes {
    static final int PAGE = 10;

    static void register(StandInServer s) {
        s.hub.onSendMessage = m -> {
            synchronized (s) {
                s.rows("hubMessages").add(m);
            }
        };

        s.route("GET", "api/im3/getMemberInfo", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "headImageUrl", "name", "type"}) o.put(k, member.get(k));
            return Reply.json(o);
        });
        s.route("GET", "api/im3/getMemberSessionList", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            int me = member.getIntValue("id");
            JSONArray out = new JSONArray();
            for (Object r : s.rows("chatOrders")) {
                JSONObject o = (JSONObject) r;
                if (!isParty(o, me)) continue;
                JSONObject v = detail(s, o);
                JSONObject last = null;
                int unread = 0;
                for (JSONObject m : messages(s, o.getIntValue("id"))) {
                    last = m;
                    if (m.getIntValue("receiverId") == me && !m.getBooleanValue("isRead")) unread++;
                }
                v.put("orderDetailId", o.getIntValue("id"));
                v.put("orderName", o.getString("name"));
                v.put("orderNumber", o.getString("number"));
                v.put("createTime", o.getString("createTime"));
                v.put("messageCount", unread);
                v.put("isRead", unread == 0);
                v.put("readTime", "");
                v.put("lastMessage", last == null ? "" : preview(last));
                v.put("lastSenderMemberId", last == null ? 0 : last.getIntValue("senderId"));
                v.put("lastTime", last == null ? o.getString("createTime") : last.getString("createTime"));
                out.add(v);
            }
            out.sort((a, b) -> ((JSONObject) b).getString("lastTime").compareTo(((JSONObject) a).getString("lastTime")));
            return Reply.json(out);
        });
        s.route("GET", "api/im3/getQinSuanOrderDetail", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject o = null;
            for (Object r : s.rows("chatOrders")) {
                if (String.valueOf(q.query("o")).equals(((JSONObject) r).getString("number"))) o = (JSONObject) r;
            }
            Reply refused = refuse(o, member);
            return refused != null ? refused : Reply.json(detail(s, o));
        });
        s.route("GET", "api/im3/getMsgListByTopMsgId", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            Reply refused = refuse(byId(s.rows("chatOrders"), q.queryInt("orderId", 0)), member);
            if (refused != null) return refused;
            // msgId 0: the newest page; otherwise the page just older than that message; oldest first
            int top = q.queryInt("msgId", 0);
            JSONArray older = new JSONArray();
            for (JSONObject m : messages(s, q.queryInt("orderId", 0))) {
                if (top == 0 || m.getIntValue("id") < top) older.add(m);
            }
            return Reply.json(new JSONArray(older.subList(Math.max(0, older.size() - PAGE), older.size())));
        });
        s.route("GET", "api/im3/getMsg", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject m = byId(s.rows("chatMessages"), q.queryInt("id", 0));
            if (m == null) return Reply.error(404, "消息不存在");
            Reply refused = refuse(byId(s.rows("chatOrders"), m.getIntValue("orderId")), member);
            return refused != null ? refused : Reply.json(m);
        });
        s.route("POST", "api/im3/readMsg", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject m = byId(s.rows("chatMessages"), q.queryInt("id", 0));
            if (m == null) return Reply.error(404, "消息不存在");
            if (m.getIntValue("receiverId") != member.getIntValue("id")) return Reply.error(403, "不是发给您的消息");
            if (!m.getBooleanValue("isRead")) {
                m.put("isRead", true);
                m.put("readTime", now());
            }
            return Reply.json(idOf(m));
        });
        s.route("POST", "api/im3/postMsg", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            int me = member.getIntValue("id");
            JSONObject o = byId(s.rows("chatOrders"), toInt(q.form("orderId")));
            Reply refused = refuse(o, member);
            if (refused != null) return refused;
            if (toInt(q.form("senderId")) != me) return Reply.error(403, "发送人不正确");
            if (o.getIntValue("status") != 2) return Reply.error(400, "订单已结束，不能再发消息");
            int type = toInt(q.form("messageType"));
            if (type != 1 && type != 2 && type != 3 && type != 5) return Reply.error(400, "消息类型不正确");
            JSONObject body;
            try {
                body = JSON.parseObject(q.form("message"));
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || (type == 1 ? isBlank(body.getString("text")) : type != 5 && isBlank(body.getString("url")))) {
                return Reply.error(400, "消息内容不能为空");
            }
            JSONObject m = new JSONObject(true);
            m.put("id", nextId(s.rows("chatMessages")));
            m.put("orderId", o.getIntValue("id"));
            m.put("senderId", me);
            m.put("receiverId", o.getIntValue("memberId") == me ? o.getIntValue("daShiMemberId") : o.getIntValue("memberId"));
            m.put("messageType", type);
            m.put("message", q.form("message"));
            m.put("uid", q.form("uid"));
            m.put("isRead", false);
            m.put("isWithdraw", false);
            m.put("createTime", now());
            s.rows("chatMessages").add(m);
            // "yes" to an end-order prompt of the other side ends the order
            JSONObject prompt = byId(s.rows("chatMessages"), body.getIntValue("for"));
            if (type == 5 && body.getIntValue("type") == 2 && "true".equals(body.getString("result")) && prompt != null
                    && prompt.getIntValue("orderId") == o.getIntValue("id") && prompt.getIntValue("senderId") != me
                    && prompt.getIntValue("messageType") == 5) {
                o.put("status", 3);
            }
            return Reply.json(idOf(m));
        });
        s.route("POST", "api/im3/WithdrawMsg", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject m = byId(s.rows("chatMessages"), q.json().getIntValue("id"));
            if (m == null) return Reply.error(404, "消息不存在");
            if (m.getIntValue("senderId") != member.getIntValue("id")) return Reply.error(403, "只能撤回自己的消息");
            m.put("isWithdraw", true);
            return Reply.json(idOf(m));
        });
        s.route("POST", "api/im3/UploadVoice", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject o = null;
            for (Object r : s.rows("chatOrders")) {
                if (String.valueOf(q.form("orderNumber")).equals(((JSONObject) r).getString("number"))) o = (JSONObject) r;
            }
            Reply refused = refuse(o, member);
            if (refused != null) return refused;
            byte[] voice = q.file("imVoice");
            if (voice == null || voice.length == 0) return Reply.error(400, "没有录音");
            String path = "voice/" + o.getString("number") + "-" + (s.rows("voices").size() + 1) + ".amr";
            JSONObject v = new JSONObject(true);
            v.put("url", s.url() + "/" + path);
            v.put("size", voice.length);
            s.rows("voices").add(v);
            s.route("GET", path, g -> Reply.bytes("audio/amr", voice));
            JSONObject out = new JSONObject();
            out.put("url", v.getString("url"));
            return Reply.json(out);
        });
    }

    /** The order's fields the chat reads, with the master's and the member's names and head images. */
    private static JSONObject detail(StandInServer s, JSONObject o) {
        JSONObject member = byId(s.rows("members"), o.getIntValue("memberId"));
        JSONObject master = byId(s.rows("masters"), o.getIntValue("daShiId"));
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "number", "name", "status", "memberId", "daShiId", "daShiMemberId"}) v.put(k, o.get(k));
        v.put("memberName", member == null ? "" : member.getString("name"));
        v.put("memberHeadImageUrl", member == null ? "" : member.getString("headImageUrl"));
        v.put("daShiName", master == null ? "" : master.getString("name"));
        v.put("daShiHeadImageUrl", master == null ? "" : master.getString("headImageUrl"));
        return v;
    }

    /** The order's messages that are not withdrawn, in id order. */
    private static List<JSONObject> messages(StandInServer s, int orderId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object r : s.rows("chatMessages")) {
            JSONObject m = (JSONObject) r;
            if (m.getIntValue("orderId") == orderId && !m.getBooleanValue("isWithdraw")) out.add(m);
        }
        out.sort((a, b) -> a.getIntValue("id") - b.getIntValue("id"));
        return out;
    }

    private static String preview(JSONObject m) {
        switch (m.getIntValue("messageType")) {
            case 1:
                return JSON.parseObject(m.getString("message")).getString("text");
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            default:
                return "[订单消息]";
        }
    }

    private static Reply refuse(JSONObject order, JSONObject member) {
        if (order == null) return Reply.error(404, "订单不存在");
        if (!isParty(order, member.getIntValue("id"))) return Reply.error(403, "不是您的订单");
        return null;
    }

    private static boolean isParty(JSONObject order, int memberId) {
        return order.getIntValue("memberId") == memberId || order.getIntValue("daShiMemberId") == memberId;
    }

    private static JSONObject idOf(JSONObject m) {
        JSONObject out = new JSONObject();
        out.put("id", m.getIntValue("id"));
        return out;
    }

    private static int nextId(JSONArray rows) {
        int max = 0;
        for (Object r : rows) max = Math.max(max, ((JSONObject) r).getIntValue("id"));
        return max + 1;
    }

    private static JSONObject byId(JSONArray rows, int id) {
        for (Object r : rows) {
            if (((JSONObject) r).getIntValue("id") == id) return (JSONObject) r;
        }
        return null;
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isBlank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
