package com.tormevex.etool.speech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the words out of a dictation result.
 */
public class JsonParser {

    /** The first candidate of each word (ws[].cw[0].w) joined; "" when the text is no such result. */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // Takes only the first candidate of each word and joins them with no separator. An
                // error part-way returns the words read before it.
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
        }
        return text.toString();
    }
}
