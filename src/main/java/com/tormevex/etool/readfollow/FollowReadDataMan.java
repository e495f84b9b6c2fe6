package com.tormevex.etool.readfollow;

import android.media.MediaPlayer;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The follow-read sentences from the server, the last list of each item kept in the preferences,
 * and the player of their recordings.
 */
public class FollowReadDataMan extends SuperDataMan {
    /**
     * Each request appends its handler name after "h=".
     */
    private static final String URL = "http://content-api.example/api/api.s?h=";
    private static FollowReadDataMan dataMan;

    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener playListener;

    private FollowReadDataMan() {
    }

    /**
     * Made on first use, and synchronized so first calls from two threads share one instance.
     */
    public static synchronized FollowReadDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new FollowReadDataMan();
        }
        return dataMan;
    }

    private static Map toMap(String json) {
        // The target is untyped, so Gson gives numbers as Double and nested objects as maps.
        return GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);
    }

    private static String listKey(String fromId, String source) {
        // For example, source "news" and fromId "42" give "followread_list_news_42". The same pair
        // always reads back the same list.
        return "followread_list_" + source + "_" + fromId;
    }

    /** One sentence by id; the result is a FollowRead, or null when there is none. */
    public void detailFollowRead(String id, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        handle(URL + "QueryFollowReadHandler", params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                Map data = (Map) toMap(json).get("data");
                return data == null ? null : MapBeanConverter.toBean(FollowRead.class, data);
            }
        });
    }

    /** The sentences of an item; the result is a List of FollowRead, kept for loadFollowReads. */
    public void listFollowReads(final String fromId, final String source, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fromId", fromId);
        params.put("source", source);
        handle(URL + "QueryFollowReadListHandler", params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<FollowRead> list = MapBeanConverter.toBeanList(FollowRead.class, toMap(json));
                // Every successful list overwrites the one saved before, empty lists included. It
                // is saved before it is returned.
                savePref(listKey(fromId, source), GsonProvider.getInstance().getGson().toJson(list));
                return list;
            }
        });
    }

    /** The sentences of an item as last listed, or null when they never were. */
    public List<FollowRead> loadFollowReads(String fromId, String source) {
        String json = getPref(listKey(fromId, source), (String) null);
        if (json == null) {
            return null;
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size. A saved empty list reads
        // back empty, not null.
        return new ArrayList<FollowRead>(Arrays.asList(GsonProvider.getInstance().getGson().fromJson(json, FollowRead[].class)));
    }

    /** Called when a recording has played to its end. */
    public void setPlayListener(MediaPlayer.OnCompletionListener playListener) {
        // Taken by the next startMediaPlayer. A recording already playing keeps the listener it
        // started with.
        this.playListener = playListener;
    }

    /** Plays a downloaded recording, stopping the one playing. */
    public void startMediaPlayer(String localPath) {
        // Only one player exists at a time; the previous one is released first.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(playListener);
        try {
            player.setDataSource(localPath);
            player.prepare();
            player.start();
        } catch (Exception e) {
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            // Cleared so that a second stop does nothing.
            player = null;
        }
    }
}
