package com.tormevex.etool.quanzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Opens the circle and topic screens.
 */
public class QuanziForwardHelper {

    private static void open(Context context, Intent intent) {
        // Only an activity can set the transition, and it has to come right after startActivity.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        } else {
            // Push and list callers hand in the application context.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** A user's circle page; a null userId opens the signed-in user's own page. */
    public static void toQuanziIndexActivity(Context context, String userId) {
        // A null userId is still put, as a null extra, which the page reads as the signed-in user.
        open(context, new Intent(context, QuanziIndexActivity.class).putExtra("userId", userId));
    }

    /** The users the user follows. */
    public static void toQuanziMyFriendActivity(Activity activity, String userId) {
        open(activity, new Intent(activity, QuanziMyFriendActivity.class).putExtra("userId", userId));
    }

    /** The user's fans: the same list screen, of the users who follow the user. */
    public static void toQuanziHisFriendActivity(Activity activity, String userId) {
        // fans set to true turns the same list screen to the user's followers.
        open(activity, new Intent(activity, QuanziMyFriendActivity.class).putExtra("userId", userId).putExtra("fans", true));
    }

    public static void toAddTopicActicleActivity(Activity activity) {
        open(activity, new Intent(activity, AddTopicActicleActivity.class));
    }

    public static void toTopicActivity(Activity activity) {
        open(activity, new Intent(activity, TopicTabActivity.class));
    }

    public static void toTopicByCategoryActivity(Activity activity, String code, String title) {
        // The screen reads the category code as type and the title as showType.
        open(activity, new Intent(activity, TopicByCategoryActivity.class).putExtra("type", code).putExtra("showType", title));
    }

    public static void toMyTopicActivity(Activity activity) {
        open(activity, new Intent(activity, MyTopicActivity.class));
    }
}
