/*
 * Keeps radio data in two places: the station catalogue fetched from the content server, and local
 * preferences that hold the last radio, the play history and the favourite ids. The history and
 * the last radio are stored as Gson JSON. Favourites store only ids, as strings, and are turned
 * back into Radio objects through the history, so a favourite with no history entry is dropped by
 * listFavorRadios. Every read parses the preference again and every write serialises the whole
 * list.
 */
package com.tormevex.etool.radio;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Radio catalogue from the content server, and the played radios (history, oldest first), the
 * favourite ids and the last radio kept in preferences.
 */
public class RadioDataMan extends SuperDataMan {
    private static final String LAST = "radio_last";
    private static final String HISTORY = "radio_history";
    private static final String FAVOR = "radio_favor";
    private static final String API = "http://content-api.example/api/api.s?h=";

    /**
     * Created on first use; getDataMan is synchronized, so two threads cannot each create one.
     */
    private static RadioDataMan dataMan;
    private final Gson gson = GsonProvider.getInstance().getGson();

    public static synchronized RadioDataMan getDataMan() {
        if (dataMan == null)
            dataMan = new RadioDataMan();
        return dataMan;
    }

    public void saveLastRadio(Radio radio) {
        savePref(LAST, gson.toJson(radio));
    }

    public Radio getLastRadioActicle() {
        String json = getPref(LAST, "");
        // An empty stored value means no radio has been saved yet, so the result is null.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, Radio.class);
    }

    /** The radio library exists once a radio has been saved. */
    public boolean isInitRadioLib() {
        return !listHistory().isEmpty();
    }

    /** Adds the radio to the history, or updates it where it already is. */
    public void saveRadio(Radio radio) {
        List<Radio> list = listHistory();
        // Entries are keyed by id: an existing entry is replaced in its own slot and keeps its
        // place in the play order, while a new one goes at the end.
        int i = indexOf(list, radio.getId());
        if (i < 0) {
            list.add(radio);
        } else {
            list.set(i, radio);
        }
        savePref(HISTORY, gson.toJson(list));
    }

    public List<Radio> listHistory() {
        // The "[]" default makes the first read return an empty list instead of null.
        return gson.fromJson(getPref(HISTORY, "[]"), new TypeToken<ArrayList<Radio>>() {
        }.getType());
    }

    public Radio getRadio(long id) {
        List<Radio> list = listHistory();
        int i = indexOf(list, id);
        return i < 0 ? null : list.get(i);
    }

    public Radio listHistoryPrev(String id) {
        List<Radio> list = listHistory();
        // The id string is parsed to a long, and neighbours follow history order: in [A, B, C] the
        // entry before B is A, and before A is null.
        int i = indexOf(list, Long.parseLong(id));
        return i > 0 ? list.get(i - 1) : null;
    }

    public Radio listHistoryNext(String id) {
        List<Radio> list = listHistory();
        int i = indexOf(list, Long.parseLong(id));
        // Null for the last entry or for an id not in the history.
        return i >= 0 && i < list.size() - 1 ? list.get(i + 1) : null;
    }

    /**
     * Linear scan: the first matching id wins, and the result is -1 when there is none.
     */
    private static int indexOf(List<Radio> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id)
                return i;
        }
        return -1;
    }

    private List<String> favorIds() {
        return gson.fromJson(getPref(FAVOR, "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public boolean isFavor(String id) {
        return favorIds().contains(id);
    }

    public void addFavorRadio(String id) {
        List<String> ids = favorIds();
        // An id that is already present causes no write, so each id appears in the list once.
        if (!ids.contains(id)) {
            ids.add(id);
            savePref(FAVOR, gson.toJson(ids));
        }
    }

    public void removeFavor(String id) {
        List<String> ids = favorIds();
        // Removes the first equal string, and writes the list back even when the id was absent.
        ids.remove(id);
        savePref(FAVOR, gson.toJson(ids));
    }

    /** The favourite radios, the last added first. */
    public List<Radio> listFavorRadios() {
        List<String> ids = favorIds();
        List<Radio> result = new ArrayList<Radio>();
        // Walks the ids from the end so the latest one added comes first; ids [3, 7] give radio 7,
        // then radio 3.
        for (int i = ids.size() - 1; i >= 0; i--) {
            Radio radio = getRadio(Long.parseLong(ids.get(i)));
            if (radio != null)
                result.add(radio);
        }
        return result;
    }

    public void fetchCategories(HttpModuleHandleListener listener) {
        // The server reply is turned into RadioCategory beans by BeanListConvert.
        handle(API + "QueryRadioCategoryHandler", new HashMap<String, String>(), listener, new BeanListConvert(RadioCategory.class));
    }

    public void fetchRadios(String category, HttpModuleHandleListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", category);
        handle(API + "QueryRadioByCategoryHandler", params, listener, new BeanListConvert(Radio.class));
    }

    /** A reply {"datas":[...]} as a list of beans. */
    private class BeanListConvert implements IHttpJsonConvert {
        private final Class<?> cls;

        BeanListConvert(Class<?> cls) {
            this.cls = cls;
        }

        @Override
        public Object convert(String json) {
            // The reply is parsed into a raw map and handed to MapBeanConverter, which builds the
            // beans of cls.
            return MapBeanConverter.toBeanList(cls, gson.fromJson(json, HashMap.class));
        }
    }
}
