/*
 * Static helpers that open user screens from a given Activity.
 */
package com.tormevex.etool.user;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class UserNavigator {

    public static void openWoIndex(Activity activity) {
        Intent intent = new Intent(activity, WoIndexActivity.class);
        // Adds the new-task flag and asks for a result with request code 0.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
    }

    public static void openUserIndex(Activity activity) {
        activity.startActivity(new Intent(activity, UserIndexActivity.class));
        // Both this method and openCreditItem use the same open transition animations.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void openCreditItem(Activity activity) {
        activity.startActivity(new Intent(activity, UserCreditItemActivity.class));
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
