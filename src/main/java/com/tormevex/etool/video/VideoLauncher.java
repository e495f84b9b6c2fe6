/*
 * Starts the video index screen from the given activity, then applies the app's own open-in and
 * open-out animations to that transition.
 */
package com.tormevex.etool.video;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Opens the video categories.
 */
public class VideoLauncher {
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, VideoIndexActivity.class));
        // This must follow startActivity to take effect on the transition just started.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
