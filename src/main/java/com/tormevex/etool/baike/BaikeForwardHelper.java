/*
 * Starts the favorite articles screen and then overrides its transition; the override has to
 * follow startActivity to apply to that launch.
 */
package com.tormevex.etool.baike;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Opens the baike screens with the app's open animation.
 */
public class BaikeForwardHelper {
    public static void toFavoriteBaikeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FavoriteBaikeActivity.class));
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
