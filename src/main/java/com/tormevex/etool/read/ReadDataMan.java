/*
 * Fetches reading articles from the content API and keeps the reader's records in preferences.
 * Each record is a JSON string: article lists (the two fixed feeds, per-menu caches, favourites
 * and history), the last article, and one map per kind from day key to a count. Network calls go
 * through handle with a converter that picks the "datas" or "data" member of the reply, and the
 * two fixed feeds are also cached on arrival. Each read parses the preference again, and each
 * change loads, edits and writes back the whole value.
 */
package com.tormevex.etool.read;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.DateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reading articles from the content API with their caches, and the reader's own records kept in
 * the preferences: last article, favourites, history and the daily reading stats.
 */
public class ReadDataMan extends SuperDataMan {
    private static final String API = "http://content-api.example/api/api.s?";
    /**
     * Type tokens are needed because generic types are erased at run time, and fromJson has to
     * know the element class.
     */
    private static final Type LIST = new TypeToken<List<ReadActicle>>() {}.getType();
    private static final Type STATS = new TypeToken<Map<String, Long>>() {}.getType();
    /**
     * Created on first use; the getter is synchronized, so only one instance is made.
     */
    private static ReadDataMan dataMan;

    public static synchronized ReadDataMan getReadDataMan() {
        if (dataMan == null)
            dataMan = new ReadDataMan();
        return dataMan;
    }

    private static Gson gson() {
        return GsonProvider.getInstance().getGson();
    }

    private List<ReadActicle> loadList(String key) {
        String json = getPref(key, "");
        // A missing or empty value gives a new empty list, which callers can add to and save.
        return TextUtils.isEmpty(json) ? new ArrayList<ReadActicle>() : gson().<List<ReadActicle>>fromJson(json, LIST);
    }

    private void saveList(String key, List<ReadActicle> list) {
        savePref(key, gson().toJson(list));
    }

    /** The reply's "datas" as a List of ReadActicle, kept under cacheKey when one is given. */
    private void list(String query, final String cacheKey, HttpModuleHandleListener listener) {
        handle(API + query, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                // The reply is parsed into a JsonObject, and its "datas" member is converted into
                // the article list.
                List<ReadActicle> list = gson().fromJson(gson().fromJson(json, JsonObject.class).get("datas"), LIST);
                // Menu lists pass null here and are cached through saveCacheByMenu instead.
                if (cacheKey != null)
                    saveList(cacheKey, list);
                return list;
            }
        });
    }

    /** One article with its body: a ReadActicle. */
    public void listArticle(Long id, HttpModuleHandleListener listener) {
        handle(API + "h=QueryReadDetailHandler&id=" + id, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                // Detail replies carry a single article under "data".
                return gson().fromJson(gson().fromJson(json, JsonObject.class).get("data"), ReadActicle.class);
            }
        });
    }

    public List<ReadActicle> loadDailyCache() {
        return loadList("read_daily");
    }

    public void listDailyActicle(HttpModuleHandleListener listener) {
        // Always the first 20 articles, starting from offset 0.
        list("h=QueryReadDailyHandler&from=0&size=20", "read_daily", listener);
    }

    public List<ReadActicle> loadDuoKanDailyCache() {
        return loadList("read_duokan");
    }

    public void listDuoKanReadArticle(HttpModuleHandleListener listener) {
        list("h=QueryReadDuoKanHandler&from=0&size=20", "read_duokan", listener);
    }

    public List<ReadActicle> loadCacheByMenu(String code) {
        return loadList("read_menu_" + code);
    }

    public void listActicleByMenu(String code, HttpModuleHandleListener listener) {
        // No cache key is given, so callers store the result themselves with saveCacheByMenu.
        list("h=QueryReadByMenuHandler&code=" + code + "&from=0&size=20", null, listener);
    }

    public void saveCacheByMenu(String code, List<ReadActicle> list) {
        saveList("read_menu_" + code, list);
    }

    public void saveLastReadActicle(ReadActicle acticle) {
        savePref("read_last", gson().toJson(acticle));
    }

    public ReadActicle getLastReadActicle() {
        String json = getPref("read_last", "");
        // Null when no article has been saved.
        return TextUtils.isEmpty(json) ? null : gson().fromJson(json, ReadActicle.class);
    }

    /**
     * Ids are boxed Longs, so they are compared with equals; == would compare references.
     */
    private static int indexOf(List<ReadActicle> list, ReadActicle acticle) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getId().equals(acticle.getId()))
                return i;
        return -1;
    }

    public boolean containFavor(ReadActicle acticle) {
        return indexOf(listFavors(), acticle) >= 0;
    }

    /** Favourites are listed newest first. */
    public void saveFavorReadActicle(ReadActicle acticle) {
        List<ReadActicle> favors = listFavors();
        // Inserted at index 0, so the newest favourite is listed first.
        favors.add(0, acticle);
        saveList("read_favors", favors);
    }

    public void removeFavor(ReadActicle acticle) {
        List<ReadActicle> favors = listFavors();
        int i = indexOf(favors, acticle);
        // When the article is absent, nothing is written.
        if (i >= 0) {
            favors.remove(i);
            saveList("read_favors", favors);
        }
    }

    public List<ReadActicle> listFavors() {
        return loadList("read_favors");
    }

    /** The history holds each article once, the last read first; each reading counts for its day. */
    public void saveHistoryReadActicle(ReadActicle acticle) {
        List<ReadActicle> history = listHistorys();
        int i = indexOf(history, acticle);
        // An earlier reading of the same article is moved to the front rather than listed twice.
        if (i >= 0)
            history.remove(i);
        history.add(0, acticle);
        saveList("read_history", history);
        // Counts one reading for today, repeat readings included.
        addStat("articles", 1);
    }

    public List<ReadActicle> listHistorys() {
        return loadList("read_history");
    }

    public void removeAllHistory() {
        saveList("read_history", new ArrayList<ReadActicle>());
    }

    /** Tells the server of a reading event: kind "1" an opened article, "2" a looked-up word, "3" seconds read. */
    public void report(String payload, String kind) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("payload", payload);
        params.put("kind", kind);
        // No listener is passed, and the converter returns the reply text unchanged.
        handle(API + "h=ReadReportHandler", params, null, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return json;
            }
        });
    }

    private Map<String, Long> stats(String kind) {
        String json = getPref("read_stat_" + kind, "");
        // Each kind has its own map from day key to a running total; a missing preference gives an
        // empty map.
        return TextUtils.isEmpty(json) ? new HashMap<String, Long>() : gson().<Map<String, Long>>fromJson(json, STATS);
    }

    private void addStat(String kind, long n) {
        Map<String, Long> stats = stats(kind);
        String day = DateUtils.toDayKey(System.currentTimeMillis());
        // Adds n to today's total, starting from 0; 40 seconds and then 25 seconds give 65.
        stats.put(day, n + (stats.containsKey(day) ? stats.get(day) : 0));
        savePref("read_stat_" + kind, gson().toJson(stats));
    }

    public void saveWordStat(String word) {
        addStat("words", 1);
    }

    public void saveHistoryReadArticleStat(String id, int seconds) {
        addStat("seconds", seconds);
    }

    public int getTotalHistorySize() {
        return listHistorys().size();
    }

    public int getTotalReadDay() {
        // Each key in the articles map is one day with at least one reading.
        return stats("articles").size();
    }

    public int getWordsSize() {
        long sum = 0;
        for (Long n : stats("words").values())
            sum += n;
        // The sum of looked-up words over all days, cast down to int.
        return (int) sum;
    }

    /** The last seven days as ChartHelper reads them, "MM-dd:value", the value divided by unit. */
    private List<String> recent(String kind, long unit) {
        Map<String, Long> stats = stats(kind);
        List<String> days = new ArrayList<String>();
        for (int i = 6; i >= 0; i--) {
            // Goes back i days, from 6 down to 0, so the list runs from oldest to today; the 1000L
            // keeps the product in long arithmetic.
            long time = System.currentTimeMillis() - i * 24 * 3600 * 1000L;
            Long n = stats.get(DateUtils.toDayKey(time));
            // Drops the first five characters of the formatted date for the label. Days with no
            // entry show 0, and values use integer division, so 150 seconds with a unit of 60
            // gives 2.
            days.add(DateUtils.formatDate(time).substring(5) + ":" + (n == null ? 0 : n / unit));
        }
        return days;
    }

    public List<String> listRecentReadDay() {
        return recent("articles", 1);
    }

    /** Minutes read a day. */
    public List<String> listRecentReadDuration() {
        return recent("seconds", 60);
    }

    public List<String> listRecentWordStats() {
        return recent("words", 1);
    }
}
