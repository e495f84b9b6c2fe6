package com.tormevex.etool.utils;

import com.google.gson.Gson;
import com.tormevex.etool.GsonProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the maps that Gson parses a reply into (numbers as doubles) into beans, through Gson's
 * tree, which narrows the numbers to the beans' int and long fields.
 */
public class MapBeanConverter {
	public static <T> T toBean(Class<T> cls, Map map) {
		Gson gson = GsonProvider.getInstance().getGson();
		return gson.fromJson(gson.toJsonTree(map), cls);
	}

	/** The beans of the reply's "datas" list; an empty list when there is none. */
	public static <T> List<T> toBeanList(Class<T> cls, Map map) {
		List<T> result = new ArrayList<T>();
		Object datas = map == null ? null : map.get("datas");
		if (datas instanceof List) {
			// Each item must be a map (a JSON object), or this throws ClassCastException.
			for (Object item : (List) datas) {
				result.add(toBean(cls, (Map) item));
			}
		}
		return result;
	}

	/** The reply as a map, its "datas" list turned into beans; from an org.json object. */
	public static Map<String, Object> convert(Class<?> cls, JSONObject json) {
		// Goes through the JSON text so the reply takes the same map form as other Gson-parsed
		// replies.
		Map<String, Object> map = GsonProvider.getInstance().getGson().fromJson(json.toString(), Map.class);
		// Replaces the raw list with beans. A reply without "datas" gets an empty list.
		map.put("datas", toBeanList(cls, map));
		return map;
	}
}
