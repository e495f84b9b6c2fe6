/* Part of the replacement for the app's servers (a test-side stand-in): the calls of etool/etata
 * (TataDataMan: the lists by code, the course and CET indexes, the primary-school top, the daily
 * lines) and etool/tingshu (TingshuDataMan: the audiobook menus), answered from the Store. */
package stub;

import static stub.StubServer.on;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EtataHandlers {
    static void register() {
        // The entries of one list, menu or category (code).
        for (String h : new String[]{"QueryTataActicleByCategoryHandler", "QueryTataNewHistoryCategoryIndexHandler",
                "QueryKouyuByCategoryHandler", "QueryTingShuByCategoryIndexHandler", "QueryCommentDailyLineHandler"})
            on("h=" + h, r -> RadioHandlers.datas(acticles(r.param("code"))));
        on("h=QueryDailyLineHandler", r -> RadioHandlers.datas(acticles("dailyline")));

        // The hot entries as datas, the category grid as tops.
        on("h=QueryXiaoxueTopHandler", r -> {
            Map<String, Object> m = RadioHandlers.datas(acticles("xiaoxue_hot"));
            m.put("tops", Store.list("xiaoxuetops"));
            return m;
        });

        // The sections of an index, each with its entries: the course, or the CET level (type).
        on("h=QueryKouyuCourseIndexHandler", r -> RadioHandlers.datas(menus("kouyu")));
        on("h=QueryCetIndexHandler", r -> RadioHandlers.datas(menus(r.param("type", "cet4"))));

        on("menu.service.example h=QueryTingShuMenuHandler", r -> RadioHandlers.datas(Store.list("tingshumenus")));
    }

    private static List<Map<String, Object>> menus(String index) {
        List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : Store.where("etatamenus", "index", index)) {
            Map<String, Object> menu = new LinkedHashMap<String, Object>();
            menu.put("label", row.get("label"));
            menu.put("code", row.get("code"));
            menu.put("acticles", acticles(String.valueOf(row.get("code"))));
            menus.add(menu);
        }
        return menus;
    }

    /** The entries with this code; an entry naming an item takes its title, picture and (as target) the item. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> acticles(String code) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : Store.list("etata")) {
            if (!((List<Object>) row.remove("codes")).contains(code)) continue;
            String type = String.valueOf(row.get("type"));
            Map<String, Object> item = type.equals("menu") ? null : Store.byId(type.equals("listen") ? "listen" : type + "s", row.get("id"));
            if (item != null) {
                row.put("title", first(item, "title", "name"));
                row.put("imgUrl", first(item, "imgUrl", "mainImage"));
                row.putIfAbsent("subtitle", first(item, "subtitle", "menuName", "remark"));
                row.put("createTime", first(item, "createTime", "updateTime"));
                row.put("target", item);
            }
            int views = 0;
            for (Map<String, Object> stat : Store.where("stats", "targetId", row.get("id")))
                if (type.equals(stat.get("type"))) views++;
            row.put("viewTimes", UserHandlers.num(row.get("viewTimes")) + views);
            out.add(row);
        }
        return out;
    }

    private static Object first(Map<String, Object> item, String... keys) {
        for (String k : keys)
            if (item.get(k) != null) return item.get(k);
        return null;
    }

    private EtataHandlers() {
    }
}
