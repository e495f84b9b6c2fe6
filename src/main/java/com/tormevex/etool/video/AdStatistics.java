package com.tormevex.etool.video;

import android.content.Context;

import com.tormevex.etool.adconfig.UKeepDataMan;

/**
 * Tells the ad-record server when a video starts and how far it was watched.
 */
public class AdStatistics implements VideoAd.Listener {
    @Override
    public void onPlay(MediaView view) {
        UKeepDataMan.getInstance().sendKeepRecord(String.valueOf(view.videoAd.getId()), "video-play");
    }

    /**
     * Resuming sends nothing.
     */
    @Override
    public void onResume(MediaView view) {
    }

    /** The position (ms) a video stopped at; playMode 1 is full screen. */
    public static void record(VideoAd.Listener listener, Context context, Long id, int position, int playMode) {
        // Packs id, position and mode into one string: id 42 stopped at 15000 ms in full screen
        // gives "42#15000#1".
        UKeepDataMan.getInstance().sendKeepRecord(id + "#" + position + "#" + playMode, "video-watch");
    }
}
