/* Part of the replacement for the app's servers (a test-side stand-in): the calls of etool/baike
 * (BaikeDataMan, also for the video categories), etool/read (ReadDataMan) and the baike media,
 * answered from the Store. */
package stub;

import static stub.StubServer.on;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BaikeHandlers {
    static void register() {
        // BaikeDataMan.pullData: a channel's articles, newest first, paged by from/size.
        on("h=QueryBaikeListHandler", r -> RadioHandlers.datas(CommentHandlers.page(r, CommentHandlers.sorted(Store.where("baikes", "channel", r.param("channel")), "updateTime", true))));

        // BaikeDataMan.listArticle
        on("h=QueryBaikeDetailHandler", r -> CommentHandlers.one("data", Store.byId("baikes", r.param("id"))));

        // BaikeDataMan.pullBaikeVideoCategory: each category with its videos, newest first.
        on("h=QueryBaikeVideoCategoryHandler", r -> {
            List<Map<String, Object>> categories = Store.list("baikevideocategories");
            for (Map<String, Object> c : categories)
                c.put("datas", CommentHandlers.sorted(Store.where("baikes", "category", c.get("code")), "updateTime", true));
            return RadioHandlers.datas(categories);
        });

        // A baike article's audio or video (landpage): a silent clip of its length stands for it.
        on("files.example /baike/*", r -> {
            for (Map<String, Object> row : Store.list("baikes"))
                if (String.valueOf(row.get("landpage")).endsWith(r.path))
                    return RadioHandlers.silence((int) Math.max(1, UserHandlers.num(row.get("speakTime")) / 1000));
            return null;
        });

        // ReadDataMan: the daily and the DuoKan lists, a category's list (code), newest first and
        // without the bodies; one article with its body.
        on("h=QueryReadDailyHandler", r -> readList(r, "list", "daily"));
        on("h=QueryReadDuoKanHandler", r -> readList(r, "list", "duokan"));
        on("h=QueryReadByMenuHandler", r -> readList(r, "code", r.param("code")));
        on("h=QueryReadDetailHandler", r -> CommentHandlers.one("data", Store.byId("reads", r.param("id"))));

        // ReadDataMan.report: an opened article (kind 1), a looked-up word (2), seconds read (3).
        on("h=ReadReportHandler", r -> {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("kind", r.param("kind"));
            row.put("payload", r.param("payload"));
            row.put("openId", r.openId());
            row.put("time", System.currentTimeMillis());
            Store.insert("readreports", row);
            return UserHandlers.result(200, "ok", null);
        });
    }

    private static Object readList(StubServer.Request r, String field, String value) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : Store.list("reads")) {
            Object v = row.get(field);
            if (v instanceof List ? ((List<?>) v).contains(value) : String.valueOf(v).equals(value)) {
                row.remove("content");
                rows.add(row);
            }
        }
        return RadioHandlers.datas(CommentHandlers.page(r, CommentHandlers.sorted(rows, "createTime", true)));
    }

    private BaikeHandlers() {
    }
}
