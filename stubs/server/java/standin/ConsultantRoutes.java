/*
 * Stand-in server routes (see StandInServer): masters (dashi), written readings (minggao) and quick
 * answers (kuaida). Data: "masters" (productIds: the service categories a master serves, label: the
 * shuShu names), "qinSuanProducts" (service categories), "kuaiDas" (tags: category names),
 * "mingGaos" (categoryId: the service category whose card shows it), "masterComments" (one
 * evaluation each), "productComments" (type kuaida or minggao, daShiId joined from "masters"),
 * "shuShus".
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

import standin.StandInServer.Pages;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

class ConsultantRoutes {

    static void register(StandInServer s) {
        // orderBy: 0 综合 (data order), 1 newest, 2 recommended first, 3 price low, 4 price high, 5 most interactions;
        // productId 0, shuShu "", sex 3 and status -1 mean no filter
        s.route("GET", "api/dashi/GetDaShiListToPage", q -> {
            int productId = q.queryInt("productId", 0), sex = q.queryInt("sex", 3), status = q.queryInt("status", -1);
            String shuShu = q.query("shuShu") == null ? "" : q.query("shuShu");
            JSONArray rows = new JSONArray();
            for (Object o : s.rows("masters")) {
                JSONObject m = (JSONObject) o;
                JSONArray products = m.getJSONArray("productIds");
                if (productId != 0 && (products == null || !products.contains(productId))) continue;
                if (!shuShu.isEmpty() && !String.valueOf(m.getString("label")).contains(shuShu)) continue;
                if (sex != 3 && m.getIntValue("sex") != sex) continue;
                if (status != -1 && m.getIntValue("status") != status) continue;
                rows.add(m);
            }
            switch (q.queryInt("orderBy", 0)) {
                case 1: rows.sort(Comparator.comparing((Object r) -> String.valueOf(((JSONObject) r).getString("createTime"))).reversed()); break;
                case 2: rows.sort(Comparator.comparing((Object r) -> !((JSONObject) r).getBooleanValue("isRecommend"))); break;
                case 3: rows.sort(Comparator.comparingInt(r -> ((JSONObject) r).getIntValue("minPrice"))); break;
                case 4: rows.sort(Comparator.comparingInt(r -> -((JSONObject) r).getIntValue("minPrice"))); break;
                case 5: rows.sort(Comparator.comparingInt(r -> -((JSONObject) r).getIntValue("answerCount"))); break;
                default: break;
            }
            return list(Pages.page(rows, q));
        });
        s.route("GET", "api/dashi/GetDaShiDetailById", q -> {
            JSONObject m = byId(s.rows("masters"), q.queryInt("id", 0));
            return m == null ? Reply.error(404, "大师不存在") : Reply.json(m);
        });
        s.route("GET", "api/dashi/GetCommentList", q -> {
            int id = q.queryInt("id", 0);
            JSONArray rows = new JSONArray();
            for (Object o : s.rows("masterComments")) {
                if (((JSONObject) o).getIntValue("daShiId") == id) rows.add(new JSONObject().fluentPut("evaluation", o));
            }
            return list(Pages.page(rows, q));
        });
        s.route("GET", "api/daShi/getQinSuanProductList", q -> Reply.json(s.rows("qinSuanProducts")));
        // the masters who take orders, by shuShu ("" for all), for the quick-answer and written-reading order screens
        for (String p : new String[]{"api/kuaida/GetDashiList", "api/minggao/GetDashiList"}) {
            s.route("GET", p, q -> {
                String shuShu = q.query("shuShu") == null ? "" : q.query("shuShu");
                JSONArray rows = new JSONArray();
                for (Object o : s.rows("masters")) {
                    JSONObject m = (JSONObject) o;
                    if (m.getIntValue("status") != 0 && String.valueOf(m.getString("label")).contains(shuShu)) rows.add(m);
                }
                return list(Pages.page(rows, q));
            });
        }
        s.route("GET", "api/MingGao/GetMingGaoShushuList", q -> Reply.json(s.rows("shuShus")));
        s.route("GET", "api/kuaida/GetKuaiDaShushuList", q -> Reply.json(s.rows("shuShus")));

        // orderBy: 0 most viewed, 1 newest, 2 price low, 3 price high; tags "" for all
        s.route("GET", "api/kuaida/getKuaiDaList", q -> {
            String tag = q.query("tags") == null ? "" : q.query("tags");
            JSONArray rows = new JSONArray();
            for (Object o : s.rows("kuaiDas")) {
                if (tag.isEmpty() || String.valueOf(((JSONObject) o).getString("tags")).contains(tag)) rows.add(o);
            }
            switch (q.queryInt("orderBy", 0)) {
                case 1: rows.sort(Comparator.comparing((Object r) -> String.valueOf(((JSONObject) r).getString("createTime"))).reversed()); break;
                case 2: rows.sort(Comparator.comparingInt(r -> ((JSONObject) r).getIntValue("currentPrice"))); break;
                case 3: rows.sort(Comparator.comparingInt(r -> -((JSONObject) r).getIntValue("currentPrice"))); break;
                default: rows.sort(Comparator.comparingInt(r -> -((JSONObject) r).getIntValue("viewCount"))); break;
            }
            return list(Pages.page(rows, q));
        });
        s.route("GET", "api/kuaida/GetDetail", q -> {
            JSONObject k = byId(s.rows("kuaiDas"), q.queryInt("id", 0));
            return k == null ? Reply.error(404, "快答不存在") : Reply.json(k);
        });
        s.route("GET", "api/kuaida/GetTop2EvaluationList", q -> top2(s, "kuaida", q));

        s.route("GET", "api/minggao/GetMingGaoByProductId", q -> {
            int productId = q.queryInt("productId", 0);
            for (Object o : s.rows("mingGaos")) {
                if (((JSONObject) o).getIntValue("categoryId") == productId) return Reply.json(o);
            }
            return Reply.error(404, "没有该类目的命稿");
        });
        // orderBy is "<Field>" or "<Field> Desc" (ViewCount, Id, CurrentPrice); pCategoryId 0 for all
        s.route("GET", "api/minggao/List", q -> {
            int category = q.queryInt("pCategoryId", 0);
            JSONArray rows = new JSONArray();
            for (Object o : s.rows("mingGaos")) {
                if (category == 0 || ((JSONObject) o).getIntValue("parentCategoryId") == category) rows.add(o);
            }
            String[] order = String.valueOf(q.query("orderBy")).trim().split("\\s+");
            if (order[0].matches("(?i)viewCount|id|currentPrice")) {
                Comparator<Object> c = Comparator.comparingInt(r -> intField((JSONObject) r, order[0]));
                rows.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? c.reversed() : c);
            }
            return list(Pages.page(rows, q));
        });
        s.route("GET", "api/minggao/GetMingGaoDetail", q -> {
            JSONObject m = byId(s.rows("mingGaos"), q.queryInt("id", 0));
            return m == null ? Reply.error(404, "命稿不存在") : Reply.json(m);
        });
        s.route("GET", "api/minggao/GetTop2EvaluationList", q -> top2(s, "minggao", q));
    }

    /** The first two comments on product id of this type, each with its master's head, name, years and label. */
    private static Reply top2(StandInServer s, String type, Req q) {
        int id = q.queryInt("id", 0);
        JSONArray rows = new JSONArray();
        for (Object o : s.rows("productComments")) {
            JSONObject c = (JSONObject) o;
            if (rows.size() < 2 && type.equals(c.getString("type")) && c.getIntValue("productId") == id) {
                JSONObject m = byId(s.rows("masters"), c.getIntValue("daShiId"));
                JSONObject daShi = new JSONObject();
                if (m != null) {
                    for (String k : new String[]{"id", "name", "headImageUrl", "workYear", "label"}) daShi.put(k, m.get(k));
                }
                rows.add(new JSONObject(c).fluentPut("daShi", daShi));
            }
        }
        return list(rows);
    }

    private static int intField(JSONObject row, String name) {
        for (String k : row.keySet()) {
            if (k.equalsIgnoreCase(name)) return row.getIntValue(k);
        }
        return 0;
    }

    private static JSONObject byId(JSONArray rows, int id) {
        for (Object o : rows) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    private static Reply list(JSONArray rows) {
        return Reply.json(new JSONObject().fluentPut("list", rows));
    }
}
