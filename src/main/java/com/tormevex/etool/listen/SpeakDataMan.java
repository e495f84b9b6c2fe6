package com.tormevex.etool.listen;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.translate.TranslateDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Word look-ups for the readers and the player, through the dictionary
 * (TranslateDataMan.queryWord); the result is a Map whose "wordResult" is the WordQuery.
 * Entries handed to putCacheQuery answer later look-ups of the same word.
 */
public class SpeakDataMan {
    private static SpeakDataMan dataMan = new SpeakDataMan();
    /**
     * Keys are lower case, so "The" and "the" share one entry. A plain HashMap with no locking:
     * use it from one thread.
     */
    private final Map<String, WordQuery> cache = new HashMap<String, WordQuery>();

    public interface Callback {
        void callback(boolean success, ArrayList<WordQuery> result);
    }

    public static SpeakDataMan getSpeakDataMan() {
        return dataMan;
    }

    public void query(String word, HttpModuleHandleListener listener) {
        // Only the cache lookup is lower-cased. The dictionary gets the word as given.
        WordQuery cached = cache.get(word.toLowerCase());
        if (cached == null) {
            TranslateDataMan.getDataMan().queryWord(word, listener);
        } else {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("wordResult", cached);
            // A cached hit answers at once on the caller's thread, before query returns, in the
            // same map shape the dictionary gives.
            listener.onComplete(word, result);
        }
    }

    public void query(String word, final Callback callback) {
        query(word, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                // Failure gives a null list, not an empty one.
                callback.callback(false, null);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                ArrayList<WordQuery> list = new ArrayList<WordQuery>();
                WordQuery wq = (WordQuery) ((Map) result).get("wordResult");
                // A success that carries no WordQuery still reports true, with an empty list.
                if (wq != null) {
                    list.add(wq);
                }
                callback.callback(true, list);
            }
        });
    }

    /** A word met in a sentence; the dictionary knows no phrases, so only "wordResult" comes back. */
    public void queryNewWord(String word, String sentence, HttpModuleHandleListener listener) {
        query(word, listener);
    }

    public void putCacheQuery(WordQuery wordQuery) {
        // A later entry for the same word, in any case, replaces the earlier one. A null word
        // throws here.
        cache.put(wordQuery.getWord().toLowerCase(), wordQuery);
    }
}
