/* Part of the replacement for the app's servers (a test-side stand-in): the calls of etool/radio
 * (RadioDataMan, the radio streams), etool/cet CetTypeProvider's word books and article words, the
 * dictionary voice and the content stats, answered from the Store. */
package stub;

import static stub.StubServer.on;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RadioHandlers {
    static void register() {
        // RadioDataMan.fetchCategories
        on("h=QueryRadioCategoryHandler", r -> datas(Store.list("radiocategories")));

        // RadioDataMan.fetchRadios: the radios of one category.
        on("h=QueryRadioByCategoryHandler", r -> datas(Store.where("radios", "category", r.param("category"))));

        // Radio.playUrl: the stream of a known radio, as audio.
        on("files.example /radio/*", r -> {
            String id = r.path.substring("/radio/".length()).replace(".wav", "");
            return Store.byId("radios", id) == null ? null : silence(60);
        });

        // CetTypeProvider.fetchWordBookMenus
        on("h=QueryWordBookMenuHandler", r -> datas(Store.list("wordbookmenus")));

        // CetTypeProvider.downloadWordBook: all words of one book.
        on("h=DownloadWordBookHandler", r -> {
            if (Store.find("wordbookmenus", "code", r.param("code")) == null) return null;
            return datas(Store.where("wordbookwords", "code", r.param("code")));
        });

        // CetTypeProvider.loadWords: the words of one article.
        on("h=QueryWordsHandler", r -> {
            List<Map<String, Object>> rows = Store.where("articlewords", "articleId", r.param("id"));
            rows.removeIf(row -> !String.valueOf(row.get("type")).equals(r.param("type")));
            return datas(rows);
        });

        // The pronunciation of a word (dictvoice?audio=word), as audio.
        on("dict.youdao.com /dictvoice", r -> r.param("audio", "").trim().isEmpty() ? null : silence(1));

        // TataDataMan.transferStat: one view of a radio, article...
        on("h=StatHandler", r -> {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("type", r.param("type"));
            row.put("targetId", r.param("id"));
            row.put("time", System.currentTimeMillis());
            Store.insert("stats", row);
            return new LinkedHashMap<String, Object>();
        });
    }

    static Map<String, Object> datas(Object rows) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("datas", rows);
        return m;
    }

    /** A WAV file of the given seconds of silence (8 kHz, 8-bit mono). */
    static byte[] silence(int seconds) {
        int n = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(), 0, 4);
        writeLittleEndian(out, 36 + n, 4);
        out.write("WAVEfmt ".getBytes(), 0, 8);
        writeLittleEndian(out, 16, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 8000, 4);
        writeLittleEndian(out, 8000, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 8, 2);
        out.write("data".getBytes(), 0, 4);
        writeLittleEndian(out, n, 4);
        for (int i = 0; i < n; i++) out.write(128);
        return out.toByteArray();
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(v >> (8 * i));
    }

    private RadioHandlers() {
    }
}
