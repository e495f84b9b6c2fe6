package com.tormevex.etool.video;

import android.content.Context;

/**
 * How a video plays: type 1 waits for a tap, with sound, and asks first on mobile data; type 2
 * starts by itself, muted.
 */
public abstract class AdPlayerBase {
    /**
     * Any type other than 1 or 2 plays with sound, waits for a tap and asks nothing first.
     */
    protected int type;

    public abstract void play(VideoAd videoAd, VideoPlayView videoView, Context context);

    public boolean isMuted() {
        return type == 2;
    }

    public boolean isAutoPlay() {
        return type == 2;
    }

    public boolean requiresDataConfirm() {
        return type == 1;
    }
}
