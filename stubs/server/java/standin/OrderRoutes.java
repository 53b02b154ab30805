/*
 * Stand-in server routes (see StandInServer): the tools tab (data "tools", with categoryLabels the
 * comma-separated tags, and "toolGroups", each naming its tools by toolIds), the computer readings
 * ("computerCategories", "computers"), a master's services (made from "masters".productIds and
 * "qinSuanProducts"), orders (data "orders": a draft per submit*Order call, found again by its item
 * when submitOrder gives it its number and testers; reward orders), the member's testers ("testers")
 * and photo uploads ("uploads").
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Comparator;

import standin.StandInServer.Pages;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

class OrderRoutes {

    static void register(StandInServer s) {
        // ---- tools
        s.route("GET", "api/tools/getgrouplist", q -> {
            JSONArray groups = new JSONArray();
            for (Object o : s.rows("toolGroups")) {
                JSONObject g = (JSONObject) o, out = new JSONObject();
                JSONArray tools = new JSONArray();
                for (Object id : g.getJSONArray("toolIds")) tools.add(byId(s.rows("tools"), (Integer) id));
                out.put("k", g.get("k"));
                out.put("sort", g.get("sort"));
                out.put("value", tools);
                groups.add(out);
            }
            groups.sort(Comparator.comparingInt(g -> ((JSONObject) g).getIntValue("sort")));
            return Reply.json(groups);
        });
        s.route("GET", "api/tools/getlist", q -> {
            String tag = q.query("tag") == null ? "" : q.query("tag");
            JSONArray rows = new JSONArray();
            for (Object o : s.rows("tools")) {
                String labels = String.valueOf(((JSONObject) o).getString("categoryLabels"));
                if (tag.isEmpty() || Arrays.asList(labels.split(",")).contains(tag)) rows.add(o);
            }
            return list(Pages.page(rows, q));
        });
        s.route("GET", "api/tools/get", q -> found(byId(s.rows("tools"), q.queryInt("id", 0)), "小程序不存在"));

        // ---- computer readings
        s.route("GET", "api/diannao/getcategorylist", q -> {
            JSONObject out = new JSONObject(true);
            JSONArray cats = s.rows("computerCategories");
            for (int i = 0; i < cats.size(); i++) out.put(String.valueOf(i), cats.get(i));
            return Reply.json(out);
        });
        s.route("GET", "api/diannao/list", q -> {
            String tag = q.query("categoryTag") == null ? "" : q.query("categoryTag");
            int type = q.queryInt("type", -1);
            JSONArray rows = new JSONArray();
            for (Object o : s.rows("computers")) {
                JSONObject c = (JSONObject) o;
                if ((tag.isEmpty() || tag.equals(c.getString("categoryTag"))) && (type == -1 || type == c.getIntValue("type"))) rows.add(c);
            }
            String orderBy = q.query("orderBy") == null ? "Id Desc" : q.query("orderBy").trim();
            String field = orderBy.split(" ")[0];
            Comparator<Object> by = Comparator.comparingInt(o -> intField((JSONObject) o, field));
            rows.sort(orderBy.toLowerCase().endsWith(" desc") ? by.reversed() : by);
            return list(Pages.page(rows, q));
        });
        s.route("GET", "api/diannao/getdetail", q -> {
            JSONObject c = byId(s.rows("computers"), q.queryInt("id", 0));
            if (c == null) return Reply.error(404, "测算不存在");
            JSONObject d = new JSONObject(c);
            d.put("name", c.getString("displayName"));
            return Reply.json(d);
        });

        // ---- a master's services: the service categories the master serves, at the master's price
        s.route("GET", "api/dashi/GetDaShiServiceList", q -> {
            JSONObject m = byId(s.rows("masters"), q.queryInt("daShiId", 0));
            JSONArray out = new JSONArray();
            if (m != null) {
                for (Object id : m.getJSONArray("productIds")) out.add(service(s, m, byId(s.rows("qinSuanProducts"), (Integer) id)));
            }
            return list(out);
        });

        // ---- orders: each submit*Order makes a draft that ConfirmOrderActivity shows and submitOrder completes
        s.route("POST", "api/order/submitDianNaoOrder", q -> {
            JSONObject member = q.member(), b = q.json();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject c = byId(s.rows("computers"), b.getIntValue("productId"));
            if (c == null) return Reply.error(400, "测算不存在");
            JSONObject o = draft(s, member, "在线测试", c.getIntValue("id"), c.getString("displayName"), c.getString("smImageUrl2"), c.getIntValue("currentPrice"));
            o.put("shuShuId", c.getIntValue("shuShuId"));
            o.put("isDouble", c.getBooleanValue("isDouble"));
            o.put("selectSpec", b.getString("selectSpec"));
            return confirm(s, member, o);
        });
        s.route("POST", "api/order/SubmitQinSuanOrder", q -> {
            JSONObject member = q.member(), b = q.json();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject m = byId(s.rows("masters"), b.getIntValue("daShiId"));
            int productId = b.getIntValue("productId");
            if (m == null || !m.getJSONArray("productIds").contains(productId)) return Reply.error(400, "服务不存在");
            JSONObject svc = service(s, m, byId(s.rows("qinSuanProducts"), productId));
            JSONObject o = draft(s, member, "即时咨询", productId, svc.getString("displayName"), svc.getString("productSmImageUrl"), svc.getIntValue("currentPrice"));
            o.put("daShiId", m.getIntValue("id"));
            o.put("daShiName", m.getString("name"));
            String planTime = b.getString("planTime");
            o.put("planTime", planTime == null || planTime.isEmpty() ? null : planTime);
            return confirm(s, member, o);
        });
        s.route("POST", "api/order/SubmitMingGaoOrder", q -> {
            JSONObject member = q.member(), b = q.json();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject p = byId(s.rows("mingGaos"), b.getIntValue("productId"));
            if (p == null) return Reply.error(400, "命稿不存在");
            return consultOrder(s, member, b, "千字命稿", p, p.getIntValue("currentPrice"), 2, b.getString("remark"));
        });
        s.route("POST", "api/order/SubmitKuaiDaOrder", q -> {
            JSONObject member = q.member(), b = q.json();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject p = byId(s.rows("kuaiDas"), b.getIntValue("productId"));
            if (p == null && b.getIntValue("productId") != 0) return Reply.error(400, "快答不存在");
            if (p == null) {  // a custom question (CustomAskActivity) names no product
                p = new JSONObject();
                p.put("name", "定制提问");
                p.put("currentPrice", 38);
            }
            return consultOrder(s, member, b, "快问快答", p, p.getIntValue("currentPrice"), 1, b.getString("question"));
        });
        s.route("POST", "api/order/submitOrder", q -> {
            JSONObject member = q.member(), b = q.json();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject o = null;
            for (Object r : s.rows("orders")) {
                JSONObject x = (JSONObject) r;
                if (String.valueOf(b.getString("item")).equals(x.getString("item")) && x.getIntValue("memberId") == member.getIntValue("id")) o = x;
            }
            if (o == null) return Reply.error(400, "订单不存在");
            if (o.getString("number") != null) return Reply.error(400, "订单已提交");
            if (tester(s, member, b.getIntValue("tester1Id")) == null) return Reply.error(400, "请选择测算人");
            if (o.getBooleanValue("isDouble") && tester(s, member, b.getIntValue("tester2Id")) == null) return Reply.error(400, "请选择测算人二");
            if (o.getIntValue("shuShuId") == 3 && String.valueOf(b.getString("images1")).split(",").length != 3) return Reply.error(400, "请上传测算人照片");
            for (String k : new String[]{"tester1Id", "tester2Id", "couponId", "images1", "images2", "message"}) o.put(k, b.get(k));
            o.put("number", number(s));
            o.put("status", "unpaid");
            JSONObject out = new JSONObject();
            out.put("number", o.getString("number"));
            return Reply.json(out);
        });
        s.route("POST", "api/order/submitDaShangOrder", q -> {
            JSONObject member = q.member(), b = q.json();
            if (member == null) return Reply.error(401, "请先登录");
            double price;
            try {
                price = Double.parseDouble(String.valueOf(b.getString("price")).trim());
            } catch (NumberFormatException e) {
                price = 0;
            }
            if (price <= 0) return Reply.error(400, "金额不正确");
            JSONObject o = new JSONObject(true);
            o.put("number", number(s));
            o.put("memberId", member.getIntValue("id"));
            o.put("type", b.getIntValue("type"));
            o.put("daShiMemberId", b.getIntValue("productId"));
            o.put("price", b.getString("price"));
            o.put("message", b.getString("message"));
            o.put("returnUrl", b.getString("returnUrl"));
            o.put("status", "unpaid");
            s.rows("orders").add(o);
            JSONObject out = new JSONObject();
            out.put("orderNumber", o.getString("number"));
            return Reply.json(out);
        });

        // ---- photo uploads (multipart part imImage); every img/ URL is served as the placeholder image
        s.route("POST", "api/im3/ImageUploader", q -> {
            byte[] image = q.file("imImage");
            if (image == null || image.length == 0) return Reply.error(400, "没有图片");
            JSONObject u = new JSONObject(true);
            u.put("url", s.url() + "/img/upload" + (s.rows("uploads").size() + 1) + ".jpg");
            u.put("size", image.length);
            s.rows("uploads").add(u);
            JSONObject out = new JSONObject();
            out.put("url", u.getString("url"));
            return Reply.json(out);
        });

        // ---- testers of the logged-in member
        s.route("GET", "api/tester/list", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            JSONArray rows = new JSONArray();
            for (Object o : s.rows("testers")) {
                JSONObject t = (JSONObject) o;
                if (t.getIntValue("memberId") == member.getIntValue("id") && !t.getBooleanValue("isDelete")) rows.add(t);
            }
            return list(Pages.page(rows, q));
        });
        s.route("POST", "api/tester/add", q -> {
            JSONObject member = q.member(), b = q.json();
            if (member == null) return Reply.error(401, "请先登录");
            int id = 0;
            for (Object o : s.rows("testers")) id = Math.max(id, ((JSONObject) o).getIntValue("id"));
            JSONObject t = new JSONObject(true);
            t.put("id", id + 1);
            t.put("memberId", member.getIntValue("id"));
            t.put("isDelete", false);
            Reply bad = fill(s, member, t, b);
            if (bad != null) return bad;
            s.rows("testers").add(t);
            JSONObject out = new JSONObject();
            out.put("id", t.getIntValue("id"));
            return Reply.json(out);
        });
        s.route("POST", "api/tester/update", q -> {
            JSONObject member = q.member(), b = q.json();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject t = tester(s, member, b.getIntValue("id"));
            if (t == null) return Reply.error(400, "测算人不存在");
            Reply bad = fill(s, member, t, b);
            return bad != null ? bad : Reply.text("success");
        });
        s.route("POST", "api/tester/setDefault", q -> {
            JSONObject member = q.member();
            if (member == null) return Reply.error(401, "请先登录");
            JSONObject t = tester(s, member, q.queryInt("id", 0));
            if (t == null) return Reply.error(400, "测算人不存在");
            setDefault(s, member, t);
            return Reply.text("success");
        });
    }

    /** A MingGao or KuaiDa draft: price = product + the chosen shuShu's surcharge + the master's additional value × masterTimes. */
    private static Reply consultOrder(StandInServer s, JSONObject member, JSONObject b, String typeName, JSONObject p, int price, int masterTimes, String remark) {
        int shuShu = b.getIntValue("shuShu");
        JSONObject ss = byId(s.rows("shuShus"), shuShu);
        if (ss == null) ss = new JSONObject();
        JSONObject m = byId(s.rows("masters"), b.getIntValue("daShiId"));
        price += ss.getIntValue("price") + (m == null ? 0 : m.getIntValue("additionalValue") * masterTimes);
        JSONObject o = draft(s, member, typeName, p.getIntValue("id"), p.getString("name"), p.getString("smImageUrl"), price);
        o.put("shuShuId", shuShu);
        o.put("shuShuName", ss.getString("name"));
        o.put("categoryId", b.getIntValue("categoryId"));
        o.put("daShiId", m == null ? 0 : m.getIntValue("id"));
        o.put("daShiName", m == null ? "系统匹配" : m.getString("name"));
        o.put("tipRemark", remark == null ? "" : remark);
        o.put("isDouble", p.getBooleanValue("isDouble"));
        return confirm(s, member, o);
    }

    private static JSONObject draft(StandInServer s, JSONObject member, String typeName, int productId, String name, String image, int price) {
        JSONObject o = new JSONObject(true);
        o.put("item", "item-" + (s.rows("orders").size() + 1));
        o.put("memberId", member.getIntValue("id"));
        o.put("productTypeName", typeName);
        o.put("productId", productId);
        o.put("productName", name);
        o.put("productImageUrl", image);
        o.put("currentPrice", price);
        o.put("daShiName", "");
        o.put("tipRemark", "");
        return o;
    }

    /** Stores the draft and answers {itemOrder (with the member's default tester as tester1), couponList, item}. */
    private static Reply confirm(StandInServer s, JSONObject member, JSONObject o) {
        s.rows("orders").add(o);
        JSONObject itemOrder = new JSONObject(o);
        for (Object t : s.rows("testers")) {
            JSONObject x = (JSONObject) t;
            if (x.getIntValue("memberId") == member.getIntValue("id") && x.getBooleanValue("isDefault") && !x.getBooleanValue("isDelete")) {
                itemOrder.put("tester1", x);
                itemOrder.put("testerId1", x.getIntValue("id"));
            }
        }
        JSONObject out = new JSONObject();
        out.put("itemOrder", itemOrder);
        out.put("couponList", new JSONArray());
        out.put("item", o.getString("item"));
        return Reply.json(out);
    }

    private static JSONObject service(StandInServer s, JSONObject master, JSONObject product) {
        JSONObject v = new JSONObject(true);
        v.put("qinsuanId", product.getIntValue("id"));
        v.put("displayName", product.getString("displayName"));
        v.put("productSmImageUrl", s.url() + "/img/qinsuan" + product.getIntValue("id") + ".png");
        v.put("currentPrice", master.getIntValue("minPrice"));
        return v;
    }

    /** Copies the tester fields of an add or update body (numbers arrive as text) onto t. */
    private static Reply fill(StandInServer s, JSONObject member, JSONObject t, JSONObject b) {
        if (isBlank(b.getString("xing")) || isBlank(b.getString("ming"))) return Reply.error(400, "姓名不能为空");
        for (String k : new String[]{"xing", "ming", "address"}) t.put(k, b.getString(k));
        for (String k : new String[]{"sex", "year", "month", "day", "hour", "minute"}) t.put(k, b.getIntValue(k));
        for (String k : new String[]{"isSolar", "isLeap"}) t.put(k, b.getBooleanValue(k));
        t.put("isDefault", false);
        if (b.getBooleanValue("isDefault")) setDefault(s, member, t);
        return null;
    }

    private static void setDefault(StandInServer s, JSONObject member, JSONObject t) {
        for (Object o : s.rows("testers")) {
            JSONObject x = (JSONObject) o;
            if (x.getIntValue("memberId") == member.getIntValue("id")) x.put("isDefault", false);
        }
        t.put("isDefault", true);
    }

    private static JSONObject tester(StandInServer s, JSONObject member, int id) {
        JSONObject t = byId(s.rows("testers"), id);
        return t != null && t.getIntValue("memberId") == member.getIntValue("id") && !t.getBooleanValue("isDelete") ? t : null;
    }

    /** The next order number: SBB100001, SBB100002, ... */
    private static String number(StandInServer s) {
        int n = 0;
        for (Object o : s.rows("orders")) if (((JSONObject) o).getString("number") != null) n++;
        return "SBB" + (100001 + n);
    }

    private static boolean isBlank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static JSONObject byId(JSONArray rows, int id) {
        for (Object o : rows) {
            if (o != null && ((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /** The int field named (the app's sort keys are capitalized: ViewCount, Id, CurrentPrice) ignoring case. */
    private static int intField(JSONObject row, String name) {
        for (String k : row.keySet()) if (k.equalsIgnoreCase(name)) return row.getIntValue(k);
        return 0;
    }

    private static Reply found(JSONObject row, String missing) {
        return row == null ? Reply.error(404, missing) : Reply.json(row);
    }

    private static Reply list(JSONArray rows) {
        JSONObject o = new JSONObject();
        o.put("list", rows);
        return Reply.json(o);
    }
}
