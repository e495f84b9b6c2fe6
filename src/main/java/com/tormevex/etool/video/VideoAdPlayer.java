/*
 * A play mode that hands rendering to AdRenderer. Its type is 1 unless a type is given to the
 * constructor.
 */
package com.tormevex.etool.video;

import android.content.Context;

public class VideoAdPlayer extends AdPlayerBase {

    private AdRenderer adRenderer = new AdRenderer();
    public VideoAdPlayer() {
        this.type = 1;
    }

    public VideoAdPlayer(int type) {
        this.type = type;
    }

    @Override
    public void play(VideoAd videoAd, VideoPlayView videoView, Context context) {
        adRenderer.render(videoAd, videoView, context);
    }
}
