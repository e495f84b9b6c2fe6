/*
 * Static helpers that open the word book screens from an Activity. Each builds an intent for its
 * target, adds the new-task flag, starts it for result with request code 0 and applies the same
 * open animation; the three forms that take a menu also put it under the "menu" extra.
 */
package com.tormevex.etool.wordbook;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class WordBookForwardHelper {
    /**
     * In WordBookMenuActivity this is reached only after the menu's word book has been found
     * downloaded.
     */
    public static void toWordBookMenuDetailActivity(WordBookMenu menu, Activity activity) {
        Intent intent = new Intent(activity, WordBookMenuDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("menu", menu);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);

    }

    public static void toWordBookActivity(Activity activity) {
        Intent intent = new Intent(activity, WordBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    /**
     * WordBookGroupActivity reads the menu back from the "menu" key and uses its code to pick the
     * selected words.
     */
    public static void toWordbookGroupActivity(WordBookMenu menu, Activity activity) {
        Intent intent = new Intent(activity, WordBookGroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("menu", menu);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    /**
     * WordBookListActivity reads the same "menu" key and lists the word books for its code.
     */
    public static void toWordbookListActivity(WordBookMenu menu, Activity activity) {
        Intent intent = new Intent(activity, WordBookListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("menu", menu);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toWordBookMenuActivity(Activity activity) {
        Intent intent = new Intent(activity, WordBookMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
