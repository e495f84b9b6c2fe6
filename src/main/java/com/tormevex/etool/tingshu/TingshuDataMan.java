/*
 * Singleton store for the listen section, kept in preferences through SuperDataMan. It holds an
 * ordered list of favorite ids, article JSON under keys starting with "tingshu_article_", and the
 * menu list. getInstance creates the one instance and loads the favorites on the first call.
 * getMenus reads the menus cached by the request's converter, or falls back to four built-in
 * menus.
 */
package com.tormevex.etool.tingshu;

import android.text.TextUtils;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.etata.TataActicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TingshuDataMan extends SuperDataMan {
    private static TingshuDataMan instance;
    /**
     * Order matters: the last id is the newest favorite.
     */
    private List<String> favoriteIds = new ArrayList<String>();

    private TingshuDataMan() {
    }

    /**
     * Synchronized so that two concurrent first calls cannot each create and load an instance.
     */
    public synchronized static TingshuDataMan getInstance() {
        if (instance == null) {
            instance = new TingshuDataMan();
            instance.loadFavorites();
        }
        return instance;
    }

    /**
     * An empty stored value, including the one clearFavorites writes, leaves the current list as
     * it is.
     */
    public void loadFavorites() {
        String favor = getPref("tingshu_article_favor", "");

        if (!TextUtils.isEmpty(favor)) {
            favoriteIds = (List<String>) GsonProvider.getInstance().getGson().fromJson(favor, List.class);
        }
    }

    public boolean isFavorite(String id) {
        return favoriteIds.contains(id);
    }

    public void removeFavorite(String id) {
        favoriteIds.remove(id);

        savePref("tingshu_article_favor", GsonProvider.getInstance().getGson().toJson(favoriteIds));
    }

    // Newest favorites first
    public List<TataActicle> getFavoriteArticles() {
        List<TataActicle> articles = new ArrayList<TataActicle>();

        // Walking from the last index gives that order. Ids with no stored JSON under
        // "tingshu_article_" plus the id are skipped, so the result can be shorter than
        // getFavoriteCount.
        for (int i = favoriteIds.size() - 1; i >= 0; i--) {
            String json = getPref("tingshu_article_" + favoriteIds.get(i), "");
            if (!TextUtils.isEmpty(json))
                articles.add(GsonProvider.getInstance().getGson().fromJson(json, TataActicle.class));
        }

        return articles;
    }

    public int getFavoriteCount() {
        return favoriteIds.size();
    }

    public void clearFavorites() {
        savePref("tingshu_article_favor", "");
        favoriteIds.clear();
    }

    /**
     * Removing an existing id before appending moves it to the end. With [a, b], addFavorite("a")
     * saves [b, a], and getFavoriteArticles then lists a first.
     */
    public void addFavorite(String id) {
        if (favoriteIds.contains(id))
            favoriteIds.remove(id);

        favoriteIds.add(id);
        savePref("tingshu_article_favor", GsonProvider.getInstance().getGson().toJson(favoriteIds));
    }

    /**
     * The key uses the given category, so a later save for the same category overwrites the
     * earlier article.
     */
    public void saveArticle(TataActicle ta, String category) {
        String json = GsonProvider.getInstance().getGson().toJson(ta);
        savePref("tingshu_article_" + category, json);
    }

    public void queryMenus(HttpModuleHandleListener listener) {
        Map<String, String> queryMap = new HashMap<String, String>();
        String actionUrl = "http://menu.service.example/api/api.s?h=QueryTingShuMenuHandler";
        // MenuListConverter turns the reply into menus and caches them.
        handle(actionUrl, queryMap, listener, new MenuListConverter(this));
    }

    public List<TingshuMenu> getMenus() {
        String json = getPref("tingshu_menus", "");
        List<TingshuMenu> menus = new ArrayList<TingshuMenu>();

        if (!TextUtils.isEmpty(json)) {
            // Gson reads the untyped List.class as a list of maps. That list is wrapped under
            // "datas" before MapBeanConverter turns it into TingshuMenu beans.
            List cache = GsonProvider.getInstance().getGson().fromJson(json, List.class);
            Map input = new HashMap();
            input.put("datas", cache);
            menus = MapBeanConverter.toBeanList(TingshuMenu.class, input);
        }


        // Fall back to the built-in menus when nothing is cached
        if (menus == null || menus.size() < 1) {
            // The defaults carry only a title and a tag; each tag becomes the category of one
            // pager page.
            TingshuMenu tm1 = new TingshuMenu();
            tm1.setTitle("推荐读物");
            tm1.setTag("tingshu_tuijian");

            menus.add(tm1);

            TingshuMenu tm2 = new TingshuMenu();
            tm2.setTitle("世界名著");
            tm2.setTag("tingshu_mingzu");

            menus.add(tm2);

            TingshuMenu tm3 = new TingshuMenu();
            tm3.setTitle("故事演讲");
            tm3.setTag("tingshu_gushiyanjiang");

            menus.add(tm3);

            TingshuMenu tm4 = new TingshuMenu();
            tm4.setTitle("名人传记");
            tm4.setTag("tingshu_mingrenzhuanji");

            menus.add(tm4);
        }

        return menus;
    }

    public void saveMenus(List<TingshuMenu> menus) {
        savePref("tingshu_menus", GsonProvider.getInstance().getGson().toJson(menus));
    }
}
