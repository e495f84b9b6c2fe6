/* Part of the replacement for the app's servers (a test-side stand-in): the calls of etool/readfollow
 * (FollowReadDataMan, the sentence recordings) and etool/translate (the translation and dictionary
 * services, UpdateTranslateHandler), answered from the Store. */
package stub;

import static stub.StubServer.on;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FollowReadHandlers {
    private static final Pattern WORD = Pattern.compile("[A-Za-z']+");

    static void register() {
        // FollowReadDataMan.listFollowReads: the sentences of one item, in order.
        on("h=QueryFollowReadListHandler", r -> {
            List<Map<String, Object>> rows = Store.where("followreads", "fromId", r.param("fromId"));
            rows.removeIf(row -> !String.valueOf(row.get("source")).equals(r.param("source")));
            rows.forEach(FollowReadHandlers::count);
            return RadioHandlers.datas(rows);
        });

        // FollowReadDataMan.detailFollowRead: one sentence; no "data" when there is none.
        on("h=QueryFollowReadHandler", r -> {
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            Map<String, Object> row = Store.byId("followreads", r.param("id"));
            if (row != null) reply.put("data", count(row));
            return reply;
        });

        // FollowRead.speakUrl: the recording of a known sentence, as audio of its length.
        on("files.example /followread/*", r -> {
            Map<String, Object> row = Store.byId("followreads", r.path.substring("/followread/".length()).replace(".mp3", ""));
            return row == null ? null : RadioHandlers.silence((int) Math.max(1, UserHandlers.num(row.get("speakTime")) / 1000));
        });

        // TranslateDataMan.queryLine (form q): {"fanyi":{"trans":...}} from the word list.
        on("fanyi.youdao.com /appapi/translate", r -> {
            Map<String, Object> trans = new LinkedHashMap<String, Object>();
            trans.put("trans", translate(r.param("q", "")));
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("fanyi", trans);
            return reply;
        });

        // TranslateDataMan.queryWord (form q): the entry {word, spell, mean}, or {} for an unknown word.
        on("dict.youdao.com /jsonresult", r -> {
            Map<String, Object> row = Store.find("dictwords", "word", r.param("q", "").trim().toLowerCase());
            return row == null ? new LinkedHashMap<String, Object>() : row;
        });

        // TranslateDataMan.updateTranslate: one translation made, with its voice when it was uploaded.
        on("h=UpdateTranslateHandler", r -> {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("content", r.param("content"));
            row.put("result", r.param("result"));
            row.put("speakUrl", r.param("speakUrl", ""));
            row.put("speakTime", r.param("translate", ""));
            row.put("openId", r.openId());
            row.put("time", System.currentTimeMillis());
            Store.insert("translates", row);
            return UserHandlers.result(200, "ok", null);
        });
    }

    /** The sentence with the number of people who read after it (its "followread" comments). */
    private static Map<String, Object> count(Map<String, Object> row) {
        int n = 0;
        for (Map<String, Object> c : Store.where("comments", "targetId", row.get("id")))
            if ("followread".equals(c.get("source"))) n++;
        row.put("commentNum", n);
        return row;
    }

    /** A known text or meaning as a whole; else each known English word replaced by its meaning. */
    static String translate(String q) {
        String text = q.trim();
        for (Map<String, Object> row : Store.list("dictwords")) {
            if (text.equalsIgnoreCase(String.valueOf(row.get("word")))) return mean(row);
            if (text.equals(mean(row))) return String.valueOf(row.get("word"));
        }
        StringBuffer out = new StringBuffer();
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            Map<String, Object> w = Store.find("dictwords", "word", m.group().toLowerCase());
            m.appendReplacement(out, Matcher.quoteReplacement(w == null ? m.group() : mean(w)));
        }
        return m.appendTail(out).toString();
    }

    /** A dictionary meaning without its part of speech ("n. 天气" gives "天气"). */
    private static String mean(Map<String, Object> row) {
        return String.valueOf(row.get("mean")).replaceFirst("^[a-z]+\\.\\s*", "");
    }

    private FollowReadHandlers() {
    }
}
