/*
 * Keeps two separate histories, book searches and general searches, each as a JSON array of
 * strings under its own preference key. Adding a word reads the array, moves the word to the front
 * and writes the whole array back.
 */
package com.tormevex.etool.book.data;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.ArrayList;
import java.util.List;

/** The search history, newest first, kept as JSON lists in the preferences. */
public class HistoryDataMan extends SuperDataMan {
    private static final String BOOK_KEY = "history_book_query_keywords";
    private static final String KEY = "history_query_keywords";
    private static HistoryDataMan instance;

    public static synchronized HistoryDataMan getHistoryDataMan() {
        if (instance == null)
            instance = new HistoryDataMan();
        return instance;
    }

    public List<String> getHistoryBookQueryKeywords() {
        return list(BOOK_KEY);
    }

    public void addHistoryBookQueryKeyword(String keyword) {
        add(BOOK_KEY, keyword);
    }

    public void clearHistoryBookQueryKeyword() {
        // Clearing writes an empty array rather than removing the key.
        savePref(BOOK_KEY, "[]");
    }

    public void addHistoryQueryKeyword(String keyword) {
        add(KEY, keyword);
    }

    private List<String> list(String key) {
        // With the raw List.class, Gson builds its own list of strings; a null result, as from a
        // stored "null", becomes an empty list.
        List<String> words = GsonProvider.getInstance().getGson().fromJson(getPref(key, "[]"), List.class);
        return words == null ? new ArrayList<String>() : words;
    }

    private void add(String key, String keyword) {
        List<String> words = list(key);
        // Removing the word first keeps each word once: adding "b" to [a, b, c] gives [b, a, c].
        words.remove(keyword);
        words.add(0, keyword);
        savePref(key, GsonProvider.getInstance().getGson().toJson(words));
    }
}
