/*
 * Maps each media-view icon constant to a drawable resource id, and resolves it into a Drawable
 * through the given Context's resources each time getDrawable is called.
 */
package com.tormevex.etool.video;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tormevex.etool.R;

/**
 * The media view's icons.
 */
public enum VideoIcon {
    VIDEO_CLOSE(R.drawable.video_close),
    VIDEO_BOTTOM_BG(R.drawable.video_bottom_bg),
    VIDEO_FULLSCREEN(R.drawable.btn_fullscreen),
    VIDEO_PLAY(R.drawable.video_play);

    private final int res;

    VideoIcon(int res) {
        this.res = res;
    }

    public Drawable getDrawable(Context context) {
        return context.getResources().getDrawable(res);
    }
}
