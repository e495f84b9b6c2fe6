package com.tormevex.etool.video;

import android.content.Context;

/**
 * Plays a video in a view from where it was last left.
 */
public class AdRenderer {
    public void render(VideoAd videoAd, VideoPlayView videoView, Context context) {
        // Resumes at the position stored for this url. Whether it is muted follows the video's
        // play mode.
        videoView.play(videoAd.getUrl(), VideoProgressStore.get(context, videoAd.getUrl()), videoAd.getPlayMode().isMuted());
    }
}
