/*
 * Opens the follow-read screens with the extras each one reads, and applies the shared open and
 * close animations.
 */
package com.tormevex.etool.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.R;

public class FollowReadForwardHelper {

    /**
     * Only sets the close animation and does not finish the activity, so it belongs right after
     * Activity.finish().
     */
    public static void finish(final Activity activity) {
        activity.overridePendingTransition(0, R.anim.listen_activity_close_out_anim);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context must be an Activity. The entry's fromId
     * goes out as "targetId".
     */
    public static void toFollowReadCommentActivity(Context context, FollowRead fRead) {
        Intent it = new Intent(context, FollowReadCommentActivity.class);
        it.putExtra("targetId", fRead.getFromId());
        it.putExtra("title", fRead.getFromTitle());
        it.putExtra("source", fRead.getSource());
        it.putExtra("news", fRead);
        context.startActivity(it);
    }

    /**
     * The extra keys here match the parameter names; the text travels as "content".
     */
    public static void toCreateFollowReadActivity(Activity activity, String source, String text, String fromTitle, String fromId) {
        Intent it = new Intent(activity, CreateFollowReadActivity.class);
        it.putExtra("source", source);
        it.putExtra("content", text);
        it.putExtra("fromTitle", fromTitle);
        it.putExtra("fromId", fromId);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toMyFollowReadActivity(Activity activity) {
        Intent it = new Intent(activity, MyFollowReadActivity.class);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
