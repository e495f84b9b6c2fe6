/*
 * Builds each request as a content-API URL and hands it to SuperDataMan.handle together with a
 * converter. The converter maps the JSON reply to article types, and the listener receives
 * whatever the converter returns. The video category request also writes its raw reply to the
 * preferences, where getCacheBaikeVideo reads it back. A cached copy therefore exists only after
 * one such reply has been converted. A single shared instance serves all callers.
 */
package com.tormevex.etool.baike;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.HashMap;

/**
 * Fetches encyclopedia articles and the video categories from the content API; the video
 * categories are also kept in the preferences for the next start.
 */
public class BaikeDataMan extends SuperDataMan {
    private static final String API = "http://content-api.example/api/api.s?";
    private static final String VIDEO_CACHE = "baike_video_category";
    private static BaikeDataMan dataMan;

    /**
     * Synchronized so that two threads calling it first at the same time cannot each create their
     * own instance.
     */
    public static synchronized BaikeDataMan getBaikeDataMan() {
        if (dataMan == null)
            dataMan = new BaikeDataMan();
        return dataMan;
    }

    private static Gson gson() {
        return GsonProvider.getInstance().getGson();
    }

    /** The channel's newest articles: a List of BaikeActicle. */
    public void pullData(int type, String channel, HttpModuleHandleListener listener) {
        // Asks only for the first page: from=0 and size=20 request at most 20 articles.
        handle(API + "h=QueryBaikeListHandler&type=" + type + "&channel=" + channel + "&from=0&size=20",
                new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        return gson().fromJson(json, BaikeActiclesList.class).getDatas();
                    }
                });
    }

    /** One article: a BaikeActicle, or null when the server has none. */
    public void listArticle(Long id, HttpModuleHandleListener listener) {
        handle(API + "h=QueryBaikeDetailHandler&id=" + id, new HashMap<String, Object>(), listener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        // The article sits under the reply's "data" member, so the reply is parsed
                        // to a JsonObject first and only that member is mapped; when "data" is
                        // missing, Gson gets null and returns null.
                        return gson().fromJson(gson().fromJson(json, JsonObject.class).get("data"), BaikeActicle.class);
                    }
                });
    }

    public BaikeCategoryData getCacheBaikeVideo() {
        String json = getPref(VIDEO_CACHE, "");
        // An absent or empty cache gives null rather than an empty object, so callers must check
        // before use.
        return TextUtils.isEmpty(json) ? null : gson().fromJson(json, BaikeCategoryData.class);
    }

    /** The video categories: a BaikeCategoryData, saved as the cache. */
    public void pullBaikeVideoCategory(HttpModuleHandleListener listener) {
        handle(API + "h=QueryBaikeVideoCategoryHandler", new HashMap<String, Object>(), listener,
                new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        // The reply is parsed before it is stored, so a reply Gson cannot parse
                        // throws here and never replaces the previous cache.
                        BaikeCategoryData data = gson().fromJson(json, BaikeCategoryData.class);
                        savePref(VIDEO_CACHE, json);
                        return data;
                    }
                });
    }
}
