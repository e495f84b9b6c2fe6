/*
 * Opens TranslateActivity from the given activity with a new-task flag and request code 0, then
 * plays a custom opening animation for the switch.
 */
package com.tormevex.etool.translate;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class TranslateForwardHelper {
    public static void toTranslateActivity(Activity activity) {
        Intent intent = new Intent(activity, TranslateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
