package com.tormevex.etool.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a reply body as a JSON object.
 */
public class JsonUtil {
    /**
     * Throws JSONException when the body is not a JSON object, an array included.
     */
    public static JSONObject parseJson(HttpResponse2 response) throws JSONException {
        return new JSONObject(response.getBody());
    }
}
