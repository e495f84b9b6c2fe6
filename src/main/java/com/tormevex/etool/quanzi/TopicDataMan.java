/*
 * Makes the server calls for topics and their categories. Topic lists parse into BaikeActiclesList
 * through one shared converter. Categories reuse QuanziDataMan's list converter and are also saved
 * as JSON in the preferences, so loadTopicCategorys can return them without a request.
 * saveBaikeCache and loadBaikeCacheBy keep any list of articles under a caller's key.
 */
package com.tormevex.etool.quanzi;

import com.google.gson.reflect.TypeToken;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.List;

/**
 * Topics (articles users publish, opened as baike articles) and their categories, with the lists
 * last shown kept in the preferences.
 */
public class TopicDataMan extends SuperDataMan {
    private static TopicDataMan instance;

    /**
     * Lazily built single instance.
     */
    public static synchronized TopicDataMan getDataMan() {
        if (instance == null)
            instance = new TopicDataMan();
        return instance;
    }

    private static final IHttpJsonConvert ACTICLES = new IHttpJsonConvert() {
        @Override
        public Object convert(String json) {
            return GsonProvider.getInstance().getGson().fromJson(json, BaikeActiclesList.class);
        }
    };

    /** The categories last fetched, or null. */
    public List<TopicCategory> loadTopicCategorys() {
        // Reads the JSON written by listTopicCategory.
        return GsonProvider.getInstance().getGson().fromJson(getPref("topic_categorys", ""), new TypeToken<List<TopicCategory>>() {
        }.getType());
    }

    public void listTopicCategory(HttpModuleHandleListener listener) {
        handle(QuanziDataMan.API + "QueryTopicCategoryHandler", QuanziDataMan.params(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List list = (List) QuanziDataMan.listOf(TopicCategory.class).convert(json);
                // Saved before returning, so a later screen can show the categories without
                // waiting for the server.
                savePref("topic_categorys", GsonProvider.getInstance().getGson().toJson(list));
                return list;
            }
        });
    }

    /** The reply is the server's message: "操作成功" when the topic was published. */
    public void createTopicActicle(String title, String categoryCode, String imgUrl, String voiceUrl, long audioLength, HttpModuleHandleListener listener) {
        // QuanziDataMan.params drops pairs whose value is null, so a topic with no image, for
        // example, sends no imgUrl; audioLength is always sent.
        handle(QuanziDataMan.API + "CreateTopicHandler", QuanziDataMan.params("title", title, "category", categoryCode, "imgUrl", imgUrl,
                "voiceUrl", voiceUrl, "audioLength", String.valueOf(audioLength)), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return QuanziDataMan.gsonMap(json).get("msg");
            }
        });
    }

    public void queryMyTopic(HttpModuleHandleListener listener) {
        handle(QuanziDataMan.API + "QueryMyTopicHandler", QuanziDataMan.params(), listener, ACTICLES);
    }

    public void deleteTopic(String id, HttpModuleHandleListener listener) {
        // The reply body is passed on unparsed.
        handle(QuanziDataMan.API + "DeleteTopicHandler", QuanziDataMan.params("id", id), listener, QuanziDataMan.RAW);
    }

    /** Page (of 20) of the topics of a category, newest first; an empty type means all categories. */
    public void queryTopicMsgByCategory(String type, int page, HttpModuleHandleListener listener) {
        // The page number becomes an offset: page 2 gives from 40 with size 20.
        handle(QuanziDataMan.API + "QueryTopicByCategoryHandler", QuanziDataMan.params("type", type, "from", String.valueOf(page * 20), "size", "20"), listener, ACTICLES);
    }

    public void saveBaikeCache(String key, List<BaikeActicle> acticles) {
        // The topic_cache_ prefix, shared with loadBaikeCacheBy, keeps these entries apart from
        // the category list.
        savePref("topic_cache_" + key, GsonProvider.getInstance().getGson().toJson(acticles));
    }

    /** The list saved under the key, or null. */
    public List<BaikeActicle> loadBaikeCacheBy(String key) {
        return GsonProvider.getInstance().getGson().fromJson(getPref("topic_cache_" + key, ""), new TypeToken<List<BaikeActicle>>() {
        }.getType());
    }
}
