/*
 * Stand-in server routes (see StandInServer): articles (newest list, list by tag), the masters' cases,
 * search suggestions and the six search kinds. Articles are data "articles" (tags: comma-separated tag
 * ids), cases are data "cases"; each search kind looks through the rows of its data key (KINDS).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import standin.StandInServer.Pages;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

class HomeRoutes {

    /** Search endpoint, data key of its rows, field holding the text that is searched and shown. */
    static final String[][] KINDS = {
            {"SearchArticle", "articles", "title"},
            {"SearchDaShi", "masters", "name"},
            {"SearchMingGao", "mingGaos", "name"},
            {"SearchKuaiDa", "kuaiDas", "name"},
            {"SearchTool", "tools", "name"},
            {"SearchDianNao", "computers", "displayName2"},
    };

    static void register(StandInServer s) {
        s.route("GET", "api/article/getNewArticleList", q -> {
            JSONArray rows = new JSONArray(s.rows("articles"));
            rows.sort(Comparator.comparingInt(r -> -((JSONObject) r).getIntValue("id")));
            return list(Pages.page(rows, q));
        });
        s.route("GET", "api/article/GetArticleList", q -> {
            String tag = String.valueOf(q.queryInt("tagId", 0));
            JSONArray rows = new JSONArray();
            for (Object o : s.rows("articles")) {
                String tags = String.valueOf(((JSONObject) o).getString("tags"));
                if (Arrays.asList(tags.split(",")).contains(tag)) rows.add(o);
            }
            return list(Pages.page(rows, q));
        });
        s.route("GET", "api/dashi/getcaselist", q -> list(Pages.page(s.rows("cases"), q)));
        s.route("GET", "api/search/getTip", q -> {
            Set<String> tips = new LinkedHashSet<>();
            for (String[] kind : KINDS) {
                for (Object o : matches(s, kind, q)) {
                    if (tips.size() < 10) tips.add(((JSONObject) o).getString(kind[2]));
                }
            }
            return Reply.json(tips);
        });
        for (String[] kind : KINDS) {
            s.route("GET", "api/search/" + kind[0], q -> list(Pages.page(matches(s, kind, q), q)));
        }
    }

    /** The rows of a kind whose text contains the query's str (case-insensitive); none for a blank str. */
    private static JSONArray matches(StandInServer s, String[] kind, Req q) {
        String str = q.query("str") == null ? "" : q.query("str").trim().toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        if (str.isEmpty()) return out;
        for (Object o : s.rows(kind[1])) {
            String text = ((JSONObject) o).getString(kind[2]);
            if (text != null && text.toLowerCase(Locale.ROOT).contains(str)) out.add(o);
        }
        return out;
    }

    private static Reply list(JSONArray rows) {
        JSONObject o = new JSONObject();
        o.put("list", rows);
        return Reply.json(o);
    }
}
