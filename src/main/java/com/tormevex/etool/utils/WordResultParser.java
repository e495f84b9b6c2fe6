package com.tormevex.etool.utils;

import android.text.TextUtils;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.HttpResponse2;
import com.tormevex.etool.listen.WordQuery;

/**
 * Reads the dictionary's reply to a word look-up (TranslateDataMan.queryWord). The reply is a JSON
 * object with the fields of WordQuery: "word", "spell" (phonetic) and "mean".
 */
public class WordResultParser {
	/** The entry, or null when the reply cannot be read or has no meaning for the word. */
	public static WordQuery parse(HttpResponse2 response, String word) {
		WordQuery query;
		// Any failure to read the reply, including a null response or malformed JSON, gives null
		// rather than an exception.
		try {
			query = GsonProvider.getInstance().getGson().fromJson(response.getBody(), WordQuery.class);
		} catch (Exception e) {
			return null;
		}
		if (query == null || TextUtils.isEmpty(query.getMean()))
			return null;
		// Falls back to the looked-up word when the reply leaves it out, so the returned entry
		// always has a word.
		if (TextUtils.isEmpty(query.getWord()))
			query.setWord(word);
		return query;
	}
}
