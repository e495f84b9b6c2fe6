/*
 * Fetches article and menu lists from one content API, picking the server handler by query string,
 * and keeps the last good results as JSON in preferences. Each list method builds a URL and passes
 * it, with empty params, the caller's listener and an inline converter, to the inherited handle.
 * The converter parses the response text into a map, turns it into TataActicle or TataActicleMenu
 * beans with MapBeanConverter, writes them to a preference key and returns them. Several fetch
 * methods write the same key, so a load method returns whatever the most recent successful fetch
 * among them stored. Load methods wrap the stored JSON array under "datas" before converting, and
 * return an empty list when nothing is stored. One shared instance comes from getDataMan, and a
 * few tip flags live in the same preferences.
 */
package com.tormevex.etool.etata;

import android.text.TextUtils;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.cet.CetTypeProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TataDataMan extends SuperDataMan {
    /**
     * Private, so the only instance is the one getDataMan creates.
     */
    private TataDataMan() {
    }

    /**
     * Created lazily on first use and assigned only inside the synchronized getDataMan.
     */
    private static TataDataMan dataMan;

    /**
     * The class-level lock makes the null check and the creation one atomic step, so concurrent
     * first callers all get the same object.
     */
    public static synchronized TataDataMan getDataMan() {
        if (dataMan == null)
            dataMan = new TataDataMan();
        return dataMan;
    }

    /**
     * Requests the QueryKouyuByCategoryHandler list for the given code. The result replaces the
     * shared etata_article_daily cache, not a per-category entry, so loadDailyCache afterwards
     * returns this category's list.
     */
    public void listKouyuIndexByCategory(final String code, HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryKouyuByCategoryHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();

        // The converter gets the raw response text and returns the object for the listener. Its
        // steps are the same in every list fetch below, apart from the bean class and the cache
        // method it calls.
        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                // If parsing or bean conversion throws, the still-empty list is returned and the
                // cache is left untouched.
                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                // Reached only after a successful conversion. A failed cache write is swallowed,
                // so it never replaces a good result with an error.
                try {
                    saveDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Same flow as listKouyuIndexByCategory, using the QueryTataNewHistoryCategoryIndexHandler.
     * Its result also overwrites etata_article_daily.
     */
    public void listDailyActicleByCategory(final String code, HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryTataNewHistoryCategoryIndexHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Unlike the other category fetches, this one caches per category under "etata_article_daily_"
     * plus the code. loadDailyCacheByCategory reads it back when given the same code.
     */
    public void listCommentDailyLine(final String code, HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryCommentDailyLineHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    // code is declared final so the anonymous converter can capture it; the cache
                    // key therefore matches the category that was requested.
                    saveDailyCacheByCategory(code, result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Same flow for the QueryTingShuByCategoryIndexHandler list. On success it also replaces
     * etata_article_daily.
     */
    public void listTingShuByCategory(final String code, HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryTingShuByCategoryIndexHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Takes no code. It fetches the QueryTingShuIndexHandler list and, on success, replaces
     * etata_article_daily like the category fetches do.
     */
    public void listTingShuIndex(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryTingShuIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Rebuilds the hots/tops map from the raw response text stored by saveListenTopCache. Both
     * puts come after both conversions, so if nothing is stored or any step throws, the map comes
     * back empty. Callers must therefore handle missing "hots" and "tops" keys.
     */
    public Map<String, Object> loadListenTopCache() {
        Map<String, Object> map;

        String str = getPref("etata_article_listentop", "");
        if (TextUtils.isEmpty(str))
            map = new HashMap<String, Object>();
        else {
            map = new HashMap<String, Object>();
            try {
                Map<String, Object> response = GsonProvider.getInstance().getGson().fromJson(str, HashMap.class);

                // Must run before the next line replaces the "datas" entry; otherwise hots would
                // be built from the tops data too.
                List<TataActicle> hots = MapBeanConverter.toBeanList(TataActicle.class, response);

                // the converter reads "datas", so point it at the top list
                response.put("datas", response.get("tops"));
                MapBeanConverter.toBeanList(TataActicle.class, response);
                List<TataActicle> tops = MapBeanConverter.toBeanList(TataActicle.class, response);

                map.put("hots", hots);
                map.put("tops", tops);
            } catch (Exception ex) {

            }
        }

        return map;
    }

    /**
     * Stores the raw response text, not converted beans, so loadListenTopCache has to repeat the
     * same parsing steps as the fetch.
     */
    public void saveListenTopCache(String json) {
        savePref("etata_article_listentop", json);
    }

    /**
     * Returns a map holding "hots" and "tops" lists instead of a plain list. If anything throws,
     * the map comes back empty and nothing is saved.
     */
    public void listTopListen(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryTopListenHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                Map<String, Object> map = new HashMap<String, Object>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    // Converted while "datas" still holds the response's own entry, before it is
                    // pointed at "tops" below.
                    List<TataActicle> hots = MapBeanConverter.toBeanList(TataActicle.class, list);

                    // the converter reads "datas", so point it at the top list
                    list.put("datas", list.get("tops"));
                    MapBeanConverter.toBeanList(TataActicle.class, list);
                    List<TataActicle> tops = MapBeanConverter.toBeanList(TataActicle.class, list);

                    map.put("hots", hots);
                    map.put("tops", tops);

                    // Saved only after both conversions succeed, so a response that fails to parse
                    // leaves the previous cached copy in place.
                    saveListenTopCache(json);
                } catch (Exception e) {

                }

                return map;
            }
        });
    }

    /**
     * Parses the response like listTopListen and also saves its raw text under
     * etata_article_listentop. loadListenTopCache therefore returns whichever of the two fetches
     * last succeeded.
     */
    public void listXiaoxueTop(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryXiaoxueTopHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                Map<String, Object> map = new HashMap<String, Object>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    List<TataActicle> hots = MapBeanConverter.toBeanList(TataActicle.class, list);

                    // the converter reads "datas", so point it at the top list
                    list.put("datas", list.get("tops"));
                    MapBeanConverter.toBeanList(TataActicle.class, list);
                    List<TataActicle> tops = MapBeanConverter.toBeanList(TataActicle.class, list);

                    map.put("hots", hots);
                    map.put("tops", tops);

                    saveListenTopCache(json);
                } catch (Exception e) {

                }

                return map;
            }
        });
    }

    /**
     * Fetches the QueryTataDailyActicleHandler list with no code and, on success, overwrites
     * etata_article_daily.
     */
    public void listDailyActicle(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryTataDailyActicleHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * A stat call whose result the caller never sees. With no network available it returns at
     * once. Otherwise it sends the type and id in the URL and drops the response, because the
     * listener's callbacks are empty and the converter always returns an empty map.
     */
    public void transferStat(final String code, String termType) {
        if (NetworkUtil.isNetworkAvailable(AppGlobals.getApplication())) {
            String url = "http://content-api.example/api/api.s?h=StatHandler&type=" + termType + "&id=" + code;
            // An empty list is passed as params here, while every fetch method passes an empty
            // map.
            List<Object> params = new ArrayList<Object>();

            handle(url, params, new HttpModuleHandleListener() {
                @Override
                public void onComplete(Object response, Object handedObject) {

                }

                @Override
                public void onFail(Object ex, String message) {

                }
            }, new IHttpJsonConvert() {
                @Override
                public Object convert(String json) {
                    return new HashMap<Object, Object>();
                }
            });
        }
    }

    /**
     * Caches by menu code through saveCacheByMenu. loadCacheByMenu can read the list back later
     * when given the same code.
     */
    public void listTataActicleByMenuCode(final String code, HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryTataActicleByCategoryHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveCacheByMenu(code, result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Serializes the bean list with the shared Gson and stores it under a key built from the code.
     * Java string concatenation turns a null code into the suffix "null".
     */
    public void saveCacheByMenu(String code, List<TataActicle> results) {
        String json = GsonProvider.getInstance().getGson().toJson(results);
        savePref("tata_article_menu_" + code, json);
    }

    /**
     * Returns an empty list when nothing is stored for this code. A stored value that is not a
     * JSON array makes fromJson throw, and that error is not caught here.
     */
    public List<TataActicle> loadCacheByMenu(String code) {
        List<TataActicle> result;

        String str = getPref("tata_article_menu_" + code, "");

        if (TextUtils.isEmpty(str))
            result = new ArrayList<TataActicle>();
        else {
            List<Object> cached = GsonProvider.getInstance().getGson().fromJson(str, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            // The cached JSON is a bare array, so it is wrapped in a map under "datas" to match
            // the response shape the converter is given.
            map.put("datas", cached);

            result = MapBeanConverter.toBeanList(TataActicle.class, map);
        }

        return result;
    }

    /**
     * Menu-level fetch that converts to TataActicleMenu beans. On success it replaces
     * etata_article_newdaily, a key shared with five other index fetches.
     */
    public void listNewTodayActicle(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryTataNewIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicleMenu> result = new ArrayList<TataActicleMenu>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicleMenu.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveNewDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Menu-level fetch with its own cache key, which loadKouyuCourseIndex reads back.
     */
    public void listKouyuCourseIndex(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryKouyuCourseIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicleMenu> result = new ArrayList<TataActicleMenu>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicleMenu.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveKouyuCourseIndexCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Fetches the QueryTataIndexHandler menu list and, on success, overwrites
     * etata_article_newdaily.
     */
    public void listNewDailyActicle(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryTataIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicleMenu> result = new ArrayList<TataActicleMenu>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicleMenu.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveNewDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * The type comes from CetTypeProvider each time this runs, so every request uses the type
     * selected at that moment. The cache key etata_article_newdaily does not include the type, so
     * switching types overwrites the same entry.
     */
    public void listCetDailyIndex(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryCetIndexHandler&type=" + CetTypeProvider.getInstance().getCetType();
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicleMenu> result = new ArrayList<TataActicleMenu>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicleMenu.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveNewDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Also reads its type from CetTypeProvider at call time and shares the etata_article_newdaily
     * cache with the other index fetches.
     */
    public void listGaokaoDailyIndex(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryGaokaoIndexHandler&type=" + CetTypeProvider.getInstance().getCetType();
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicleMenu> result = new ArrayList<TataActicleMenu>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicleMenu.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveNewDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Category fetch for the QueryDuShuHistoryCategoryIndexHandler list. On success it overwrites
     * the shared etata_article_daily entry, whatever the code.
     */
    public void listDuShuActicleByCategory(final String code, HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryDuShuHistoryCategoryIndexHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Category fetch for the QueryDuotingHistoryCategoryIndexHandler list. It also writes to the
     * shared etata_article_daily entry rather than a per-code one.
     */
    public void listDuotingDailyActicleByCategory(final String code, HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryDuotingHistoryCategoryIndexHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Caches through saveDailyLines under etata_article_dailyline, which getDailyLines reads back.
     */
    public void listDailyLines(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryDailyLineHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> result = new ArrayList<TataActicle>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicle.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveDailyLines(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Index fetch that converts to TataActicleMenu beans and, on success, replaces
     * etata_article_newdaily.
     */
    public void listDuotingDailyActicle(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryDuotingIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicleMenu> result = new ArrayList<TataActicleMenu>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicleMenu.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveNewDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Same as listDuotingDailyActicle, using the QueryDuShuIndexHandler list, and writing to the
     * same etata_article_newdaily key.
     */
    public void listDuShuDailyActicle(HttpModuleHandleListener resultHandler) {
        String url = "http://content-api.example/api/api.s?h=QueryDuShuIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();

        handle(url, params, resultHandler, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicleMenu> result = new ArrayList<TataActicleMenu>();

                try {
                    Map<String, Object> list = GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);

                    result = MapBeanConverter.toBeanList(TataActicleMenu.class, list);
                } catch (Exception e) {
                    return result;
                }

                try {
                    saveNewDailyCache(result);
                } catch (Exception e) {

                }

                return result;
            }
        });
    }

    /**
     * Reads the menu list written by whichever of the six index fetches calling saveNewDailyCache
     * last succeeded. Returns an empty list if none has succeeded yet.
     */
    public List<TataActicleMenu> loadNewDailyCache() {
        List<TataActicleMenu> result;

        String str = getPref("etata_article_newdaily", "");

        if (TextUtils.isEmpty(str))
            result = new ArrayList<TataActicleMenu>();
        else {
            List<Object> cached = GsonProvider.getInstance().getGson().fromJson(str, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", cached);

            result = MapBeanConverter.toBeanList(TataActicleMenu.class, map);
        }

        return result;
    }

    /**
     * Overwrites the previous daily-line list completely. Passing an empty list stores "[]", which
     * loads back as an empty list.
     */
    public void saveDailyLines(List<TataActicle> results) {
        String json = GsonProvider.getInstance().getGson().toJson(results);
        savePref("etata_article_dailyline", json);
    }

    /**
     * Reads only the stored copy and makes no request. Returns an empty list when nothing has been
     * saved.
     */
    public List<TataActicle> getDailyLines() {
        List<TataActicle> result;

        String str = getPref("etata_article_dailyline", "");

        if (TextUtils.isEmpty(str))
            result = new ArrayList<TataActicle>();
        else {
            List<Object> cached = GsonProvider.getInstance().getGson().fromJson(str, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", cached);

            result = MapBeanConverter.toBeanList(TataActicle.class, map);
        }

        return result;
    }

    /**
     * Stores the menu list as a JSON array under a key used by no other fetch, so only
     * listKouyuCourseIndex changes it.
     */
    public void saveKouyuCourseIndexCache(List<TataActicleMenu> results) {
        String json = GsonProvider.getInstance().getGson().toJson(results);
        savePref("etata_article_kouyu_course_index", json);
    }

    /**
     * Same wrapping under "datas" as the other loaders. Returns an empty list before the first
     * successful listKouyuCourseIndex.
     */
    public List<TataActicleMenu> loadKouyuCourseIndex() {
        List<TataActicleMenu> result;

        String str = getPref("etata_article_kouyu_course_index", "");

        if (TextUtils.isEmpty(str))
            result = new ArrayList<TataActicleMenu>();
        else {
            List<Object> cached = GsonProvider.getInstance().getGson().fromJson(str, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", cached);

            result = MapBeanConverter.toBeanList(TataActicleMenu.class, map);
        }

        return result;
    }

    /**
     * Called by six different index fetches, so each successful call replaces whatever list the
     * last one stored.
     */
    public void saveNewDailyCache(List<TataActicleMenu> results) {
        String json = GsonProvider.getInstance().getGson().toJson(results);
        savePref("etata_article_newdaily", json);
    }

    /**
     * Reads the shared etata_article_daily entry, which holds the result of whichever of seven
     * list fetches last succeeded. Returns an empty list if nothing is stored.
     */
    public List<TataActicle> loadDailyCache() {
        List<TataActicle> result;

        String str = getPref("etata_article_daily", "");
        if (TextUtils.isEmpty(str))
            result = new ArrayList<TataActicle>();
        else {
            List<Object> cached = GsonProvider.getInstance().getGson().fromJson(str, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", cached);

            result = MapBeanConverter.toBeanList(TataActicle.class, map);
        }

        return result;
    }

    /**
     * Overwrites etata_article_daily completely, with no merging with the list already stored.
     */
    public void saveDailyCache(List<TataActicle> results) {
        String json = GsonProvider.getInstance().getGson().toJson(results);
        savePref("etata_article_daily", json);
    }

    /**
     * Per-category variant: each code gets its own key, so saving one category leaves the others
     * untouched.
     */
    public void saveDailyCacheByCategory(String code, List<TataActicle> results) {
        String json = GsonProvider.getInstance().getGson().toJson(results);
        savePref("etata_article_daily_" + code, json);
    }

    /**
     * Returns an empty list when the code has never been cached. Only listCommentDailyLine writes
     * these keys.
     */
    public List<TataActicle> loadDailyCacheByCategory(String code) {
        List<TataActicle> result;

        String str = getPref("etata_article_daily_" + code, "");


        if (TextUtils.isEmpty(str))
            result = new ArrayList<TataActicle>();
        else {
            List<Object> cached = GsonProvider.getInstance().getGson().fromJson(str, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", cached);

            result = MapBeanConverter.toBeanList(TataActicle.class, map);
        }

        return result;
    }

    /**
     * Returns true until saveGoldTips has stored "false", because the default for a missing key is
     * "true". Any stored value other than exactly "true" reads as false.
     */
    public boolean isGoldTip() {
        return "true".equals(getPref("config_goldcoinstip_v1.3.4", "true"));
    }

    /**
     * Turns the gold tip off for good, since no code here writes "true" back.
     */
    public void saveGoldTips() {
        savePref("config_goldcoinstip_v1.3.4", "false");
    }

    /**
     * Same rule as isGoldTip: true when the key is absent, and false once anything other than
     * "true" is stored.
     */
    public boolean isSilverTip() {
        return "true".equals(getPref("config_silvercoinstip_v1.3.4", "true"));
    }

    /**
     * Turns the silver tip off for good. It uses its own key, so the gold flag is unaffected.
     */
    public void saveSilverTips() {
        savePref("config_silvercoinstip_v1.3.4", "false");
    }
}
