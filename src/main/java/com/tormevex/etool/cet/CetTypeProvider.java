/*
 * Keeps everything as JSON strings in the preferences through SuperDataMan. That covers the book
 * catalogue, each downloaded book's words under a key ending in its code, the remembered words per
 * code, and each article's words under its type and id. Network fetches go through handle with a
 * converter that turns the parsed reply into beans, stores them as JSON and returns the list to
 * the listener. A learning group is the book's words minus the remembered ones. Look-up counts
 * come from the word book database.
 */
package com.tormevex.etool.cet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookMenu;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The exam type settings and the word books: the catalogue, the downloaded books and the words
 * remembered of each, kept in preferences; and the words of an article.
 */
public class CetTypeProvider extends SuperDataMan {
    private static final String API = "http://content-api.example/api/api.s?h=";
    /**
     * These are key prefixes: a book code, or an article type and id, is appended so that each
     * book and article gets its own entry.
     */
    private static final String MENUS = "wordbook_menus";
    private static final String WORDS = "wordbook_words_";
    private static final String REMEMBERED = "wordbook_remembered_";
    private static final String ARTICLE_WORDS = "article_words_";
    /** Words in one group to learn. */
    private static final int GROUP_SIZE = 20;

    private static CetTypeProvider instance;
    private final Gson gson = GsonProvider.getInstance().getGson();

    public static synchronized CetTypeProvider getInstance() {
        if (instance == null)
            instance = new CetTypeProvider();
        return instance;
    }

    /** The catalogue as last fetched. */
    public List<WordBookMenu> getLocalWordBookMenus() {
        // Before any fetch, the default "[]" gives an empty list.
        return gson.fromJson(getPref(MENUS, "[]"), new TypeToken<ArrayList<WordBookMenu>>() {
        }.getType());
    }

    public void fetchWordBookMenus(HttpModuleHandleListener listener) {
        handle(API + "QueryWordBookMenuHandler", new HashMap<String, String>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                // The reply is parsed as a map, and MapBeanConverter turns it into beans; what is
                // stored is those beans serialized again, not the raw reply.
                List<WordBookMenu> menus = MapBeanConverter.toBeanList(WordBookMenu.class, gson.fromJson(json, HashMap.class));
                savePref(MENUS, gson.toJson(menus));
                return menus;
            }
        });
    }

    public void downloadWordBook(final String code, HttpModuleHandleListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        handle(API + "DownloadWordBookHandler", params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<WordBook> words = MapBeanConverter.toBeanList(WordBook.class, gson.fromJson(json, HashMap.class));
                // Storing the words is what marks the book as downloaded, since
                // isWordBookDownloaded only checks that the key exists.
                savePref(WORDS + code, gson.toJson(words));
                return words;
            }
        });
    }

    public boolean isWordBookDownloaded(String code) {
        // The null default tells an absent key apart from a stored empty list: a book saved as
        // "[]" still counts as downloaded.
        return getPref(WORDS + code, (String) null) != null;
    }

    /** All words of a downloaded book (a new list on each call). */
    public List<WordBook> getWordBooks(String code) {
        return words(getPref(WORDS + code, "[]"));
    }

    private List<WordBook> words(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<WordBook>>() {
        }.getType());
    }

    private List<String> remembered(String code) {
        return gson.fromJson(getPref(REMEMBERED + code, "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public int countRemembered(String code) {
        return remembered(code).size();
    }

    /**
     * Resets the learning progress only; the downloaded words stay.
     */
    public void clearRemembered(String code) {
        savePref(REMEMBERED + code, "[]");
    }

    public void markRemembered(String code, String word) {
        List<String> words = remembered(code);
        // Each word is kept once; marking it again changes nothing and skips the write.
        if (!words.contains(word)) {
            words.add(word);
            savePref(REMEMBERED + code, gson.toJson(words));
        }
    }

    /** The next group to learn: the first words of the book not yet remembered. */
    public List<WordBook> getSelectedWordBooks(String code) {
        // Example: with 50 words of which the first 25 are remembered, the loop skips those and
        // returns words 26 to 45. The size check stops it once 20 are collected, so fewer come
        // back only near the end of the book.
        List<String> done = remembered(code);
        List<WordBook> result = new ArrayList<WordBook>();
        for (WordBook wordBook : getWordBooks(code)) {
            if (result.size() == GROUP_SIZE)
                break;
            // Words are matched by their text, so two entries with the same word count as
            // remembered together.
            if (!done.contains(wordBook.getWord()))
                result.add(wordBook);
        }
        return result;
    }

    /** The words of an article as last fetched. */
    public List<WordBook> loadOldWords(String id, String type) {
        // The key is the prefix, then type, an underscore and id, matching what loadWords stores:
        // type "read" and id "7" give article_words_read_7.
        return words(getPref(ARTICLE_WORDS + type + "_" + id, "[]"));
    }

    public void loadWords(final String id, final String type, HttpModuleHandleListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        handle(API + "QueryWordsHandler", params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<WordBook> words = MapBeanConverter.toBeanList(WordBook.class, gson.fromJson(json, HashMap.class));
                savePref(ARTICLE_WORDS + type + "_" + id, gson.toJson(words));
                return words;
            }
        });
    }

    /** The exam the user prepares for: "cet4" (the default) or "cet6". */
    public String getCetType() {
        return getPref("cet_type", "cet4");
    }

    public void setCetType(String type) {
        savePref("cet_type", type);
    }

    /** The words looked up and kept in the user's word book. */
    public int getLookUpCount() {
        // Counted in the word book database, not in the preferences.
        return WordBookSQLDataMan.getDbDataManager().listWordSize();
    }

    /** The words looked up on each of the last seven days, oldest first, as the charts read them ("MM-dd:n"). */
    public List<String> listRecentLookUpDay() {
        long now = System.currentTimeMillis();
        // Rows from the last seven times 24 hours are read once and then counted per day below.
        List<String[]> rows = WordBookSQLDataMan.getDbDataManager().getSystemDbContext().queryList(
                "select time from wordbook where time >= ?", new String[]{String.valueOf(now - 7 * 86400000L)});
        List<String> counts = new ArrayList<String>();
        // d runs from 6 down to 0 so that the list ends with today; a row falls on a day when
        // DateUtils.toDayKey gives the same key for both times.
        for (int d = 6; d >= 0; d--) {
            long time = now - d * 86400000L;
            int n = 0;
            for (String[] row : rows)
                if (DateUtils.toDayKey(time).equals(DateUtils.toDayKey(Long.parseLong(row[0]))))
                    n++;
            // substring(5) drops the first five characters of the formatted date, and the day's
            // count follows after a colon.
            counts.add(DateUtils.formatDate(time).substring(5) + ":" + n);
        }
        return counts;
    }
}
