/*
 * Keeps a per-url playback position in ms in a private SharedPreferences file, keyed by the url
 * itself. get returns 0 for a url never saved, and save writes synchronously through commit.
 */
package com.tormevex.etool.video;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where each video (by url) was left, in ms.
 */
public class VideoProgressStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_progress", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String url, int position) {
        prefs(context).edit().putInt(url, position).commit();
    }

    public static int get(Context context, String url) {
        return prefs(context).getInt(url, 0);
    }
}
