/* Part of the replacement for the app's servers (a test-side stand-in): the calls of etool/listen
 * (ListenDataMan: the home list, the menus of a category, the articles of a menu, one article) and
 * the articles' audio, answered from the Store. */
package stub;

import static stub.StubServer.on;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ListenHandlers {
    static void register() {
        // ListenDataMan.listIndex: the newest 20 articles.
        on("h=QueryListenIndexHandler", r -> {
            List<Map<String, Object>> rows = Store.list("listen");
            rows.sort((a, b) -> Long.compare(UserHandlers.num(b.get("createTime")), UserHandlers.num(a.get("createTime"))));
            return RadioHandlers.datas(Store.page(rows, 0, 20));
        });

        // ListenDataMan.listMenuArticles: the articles of one menu, in their order.
        on("h=QueryListenByMenuHandler", r -> {
            List<Map<String, Object>> rows = Store.where("listen", "menuId", r.param("menuId"));
            rows.sort((a, b) -> Long.compare(UserHandlers.num(a.get("id")), UserHandlers.num(b.get("id"))));
            return RadioHandlers.datas(rows);
        });

        // ListenDataMan.listArticle: {data: article}, or {} for an unknown id.
        on("h=QueryListenHandler", r -> {
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            Map<String, Object> article = Store.byId("listen", r.param("id"));
            if (article != null) reply.put("data", article);
            return reply;
        });

        // ListenDataMan.listMenu: the menus of one category.
        on("h=QueryListenMenuHandler", r -> RadioHandlers.datas(Store.where("listenmenus", "category", r.param("category"))));

        // ListenActicle.mp3path: the audio of a known article, as long as the article.
        on("files.example /listen/*", r -> {
            Map<String, Object> article = Store.byId("listen", r.path.substring("/listen/".length()).replace(".mp3", ""));
            return article == null ? null : RadioHandlers.silence((int) Math.max(1, UserHandlers.num(article.get("mp3TimeComsume"))));
        });
    }

    private ListenHandlers() {
    }
}
