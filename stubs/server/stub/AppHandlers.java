/* Part of the replacement for the app's servers (a test-side stand-in): the update check, feedback
 * and the user's messages of the me tab, answered from the Store. */
package stub;

import static stub.StubServer.on;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppHandlers {
    static void register() {
        // Tabhome's update check: the newest version, whatever the app's own version is.
        on("h=QueryAppUpdateHandler", r -> Store.object("appupdate"));

        on("h=FeedbackHandler", r -> {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("openId", r.openId());
            row.put("content", r.param("content", ""));
            row.put("createTime", System.currentTimeMillis());
            Store.insert("feedback", row);
            return UserHandlers.result(200, "ok", null);
        });

        // MsgDataMan.queryMsgs: the user's messages, newest first; reading marks them read.
        on("h=QueryMsgHandler", r -> {
            List<Map<String, Object>> msgs = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : Store.where("msgs", "openId", r.openId())) {
                Map<String, Object> read = new LinkedHashMap<String, Object>();
                read.put("read", true);
                Store.update("msgs", m.get("id"), read);
                msgs.add(0, m);
            }
            return RadioHandlers.datas(msgs);
        });

        on("h=QueryUnreadMsgHandler", r -> {
            int count = 0;
            for (Map<String, Object> m : Store.where("msgs", "openId", r.openId())) {
                if (!Boolean.TRUE.equals(m.get("read"))) count++;
            }
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("count", count);
            return reply;
        });
    }

    private AppHandlers() {
    }
}
