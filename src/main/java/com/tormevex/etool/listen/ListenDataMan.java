/*
 * Talks to the listening endpoints through SuperDataMan.handle, with a converter for each call
 * that turns the JSON reply into beans. Article-list replies also replace playList as they are
 * parsed, so whichever of listIndex or listMenuArticles answered last decides what previous, next
 * and the play-mode follow-up return. User state lives in preferences: downloads, favourites and
 * history as comma-joined id sets, plus the last article as JSON and the play mode as an int.
 */
package com.tormevex.etool.listen;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The listening articles and menus from the server, and what the user did with them: downloads,
 * favourites, history, the last article played and the play mode. The last list loaded is the
 * play list that previous/next move through.
 */
public class ListenDataMan extends SuperDataMan {
    private static final String URL = "http://content-api.example/api/api.s?h=";
    private static ListenDataMan dataMan;

    /**
     * Starts empty and is swapped whole, never merged, by each article-list response; indexOf and
     * the previous/next/following lookups read it.
     */
    private List<ListenActicle> playList = new ArrayList<ListenActicle>();

    private ListenDataMan() {
    }

    public static synchronized ListenDataMan getListenDataMan() {
        if (dataMan == null) {
            dataMan = new ListenDataMan();
        }
        return dataMan;
    }

    /**
     * Parses into an untyped HashMap; MapBeanConverter then builds the beans from that map.
     */
    private static Map toMap(String json) {
        return GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);
    }

    /** The menus of a category; the result is a List of ListenMenu. */
    public void listMenu(String category, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("category", category);
        handle(URL + "QueryListenMenuHandler", params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return MapBeanConverter.toBeanList(ListenMenu.class, toMap(json));
            }
        });
    }

    /** The home list; the result is a List of ListenActicle, which becomes the play list. */
    public void listIndex(HttpModuleHandleListener listener) {
        listArticles("QueryListenIndexHandler", new HashMap<String, Object>(), listener);
    }

    /** The articles of a menu; the result is a List of ListenActicle, which becomes the play list. */
    public void listMenuArticles(Long menuId, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("menuId", menuId);
        listArticles("QueryListenByMenuHandler", params, listener);
    }

    private void listArticles(String handler, Map<String, Object> params, HttpModuleHandleListener listener) {
        handle(URL + handler, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenActicle> list = MapBeanConverter.toBeanList(ListenActicle.class, toMap(json));
                // Set inside convert, while the reply is parsed and before the listener hears of
                // it. listMenu and listArticle leave the play list alone.
                playList = list;
                return list;
            }
        });
    }

    /** One article by id; onSuccess gets the ListenActicle. */
    public void listArticle(long id, final SaveParseListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        handle(URL + "QueryListenHandler", params, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                listener.onFailure(-1, msg);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                // The converter returns null when the reply has no "data" object, which is
                // reported here as code 404; a transport failure is reported as -1.
                if (result == null) {
                    listener.onFailure(404, "no such article");
                } else {
                    listener.onSuccess(result);
                }
            }
        }, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                Map data = (Map) toMap(json).get("data");
                return data == null ? null : MapBeanConverter.toBean(ListenActicle.class, data);
            }
        });
    }

    /**
     * Matches by id, not by object identity, so a copy of an article, such as the one
     * getLastListen rebuilds from JSON, is still found. Returns -1 when the article is absent.
     */
    private int indexOf(ListenActicle la) {
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getId() == la.getId()) {
                return i;
            }
        }
        return -1;
    }

    public ListenActicle getPrevArticle(ListenActicle la) {
        int i = indexOf(la);
        // With i > 0, the first article and an article not in the list both give null.
        return i > 0 ? playList.get(i - 1) : null;
    }

    public ListenActicle getNextArticle(ListenActicle la) {
        int i = indexOf(la);
        // For a list of 3, index 2 gives null and index 1 gives the item at 2; an absent article
        // (-1) also gives null.
        return i >= 0 && i + 1 < playList.size() ? playList.get(i + 1) : null;
    }

    /** The article to play when one ends, by the play mode; null to stop. */
    ListenActicle getFollowingArticle(ListenActicle la) {
        int model = getPlayModel();
        // Single loop replays the same article, even when the play list is empty.
        if (model == 0) {
            return la;
        }
        if (playList.isEmpty()) {
            return null;
        }
        if (model == 2) {
            // Math.random() is in [0,1), so the index stays in 0..size-1; with 5 items, 0.99 gives
            // 4.95, which becomes 4. The current article can be picked again.
            return playList.get((int) (Math.random() * playList.size()));
        }
        ListenActicle next = getNextArticle(la);
        // List loop wraps from the last article to the first; an article not in the list also
        // restarts at the first.
        return next != null ? next : playList.get(0);
    }

    /** 0 single loop, 1 list loop, 2 random. */
    public int getPlayModel() {
        return getPref("listen_play_model", 1);
    }

    public int incPlayModel() {
        // Cycles 0 → 1 → 2 → 0 and stores the new mode.
        int model = (getPlayModel() + 1) % 3;
        savePref("listen_play_model", model);
        return model;
    }

    private Set<String> ids(String key) {
        String v = getPref(key, "");
        // An empty preference gives an empty set rather than one holding "", which is what
        // splitting "" would yield.
        return new HashSet<String>(v.isEmpty() ? new ArrayList<String>() : Arrays.asList(v.split(",")));
    }

    private void saveIds(String key, Set<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            // Joins with commas and no trailing separator; set order is not kept.
            sb.append(sb.length() > 0 ? "," : "").append(id);
        }
        savePref(key, sb.toString());
    }

    public boolean containDownloadListen(ListenActicle la) {
        return ids("listen_downloads").contains(String.valueOf(la.getId()));
    }

    public void saveDownloadListen(ListenActicle la) {
        Set<String> ids = ids("listen_downloads");
        ids.add(String.valueOf(la.getId()));
        saveIds("listen_downloads", ids);
    }

    public boolean containFavor(ListenActicle la) {
        return ids("listen_favors").contains(String.valueOf(la.getId()));
    }

    public void toggleFavor(ListenActicle la) {
        Set<String> ids = ids("listen_favors");
        // remove returns false when the id was absent, so the call adds it; a second call takes it
        // out again.
        if (!ids.remove(String.valueOf(la.getId()))) {
            ids.add(String.valueOf(la.getId()));
        }
        saveIds("listen_favors", ids);
    }

    /** Records that the article was played today, and keeps it as the last one played. */
    public void saveHistory(ListenActicle la) {
        Set<String> history = ids("listen_history");
        // Each entry is "dayKey:id", so replaying an article on the same day adds nothing new to
        // the set.
        history.add(DateUtils.toDayKey(System.currentTimeMillis()) + ":" + la.getId());
        saveIds("listen_history", history);
        // Stores the whole article as JSON; getLastListen rebuilds it from that string.
        savePref("listen_last", GsonProvider.getInstance().getGson().toJson(la));
    }

    public ListenActicle getLastListen() {
        String json = getPref("listen_last", "");
        return json.isEmpty() ? null : GsonProvider.getInstance().getGson().fromJson(json, ListenActicle.class);
    }

    /** The number of different articles played. */
    public int getTotalHistorySize() {
        Set<String> articles = new HashSet<String>();
        for (String entry : ids("listen_history")) {
            // Keeps the part after the first ':', so one article played on three days counts once.
            articles.add(entry.substring(entry.indexOf(':') + 1));
        }
        return articles.size();
    }

    /** The number of days with something played. */
    public int getTotalReadDay() {
        Set<String> days = new HashSet<String>();
        for (String entry : ids("listen_history")) {
            // Keeps the day part before the first ':', so ten plays on one day count as one day.
            days.add(entry.substring(0, entry.indexOf(':')));
        }
        return days.size();
    }

    /** The number of articles played on each of the last seven days, oldest first. */
    public List<String> listRecentListenDay() {
        Set<String> history = ids("listen_history");
        List<String> counts = new ArrayList<String>();
        // Goes from 6 days ago down to today, so the list is oldest first and always has seven
        // elements.
        for (int d = 6; d >= 0; d--) {
            // 86400000 ms is one day; the trailing ':' keeps the prefix match to whole day keys.
            String day = DateUtils.toDayKey(System.currentTimeMillis() - d * 86400000L) + ":";
            int n = 0;
            for (String entry : history) {
                if (entry.startsWith(day)) {
                    n++;
                }
            }
            // Each element is the formatted date without its first five characters, then ':' and
            // the count, for example a label with ":3".
            counts.add(DateUtils.formatDate(System.currentTimeMillis() - d * 86400000L).substring(5) + ":" + n);
        }
        return counts;
    }
}
