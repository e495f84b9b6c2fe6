/*
 * Opens the comment screen for one sentence, titled by its text, with source "followread" and the
 * same text passed as "followread" for scoring.
 */
package com.tormevex.etool.readfollow;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentActivity;

/**
 * The follow-reads of one sentence: what others said and recorded of it, scored against it.
 */
public class FollowReadMoreDetailActivity extends CommentActivity {

    public static void open(FollowRead followRead, Activity activity) {
        Intent intent = new Intent(activity, FollowReadMoreDetailActivity.class);
        // A null id becomes 0L, so the long "targetId" extra is always present.
        intent.putExtra("targetId", followRead.getId() == null ? 0L : followRead.getId().longValue());
        intent.putExtra("title", followRead.getContent());
        intent.putExtra("source", "followread");
        intent.putExtra("followread", followRead.getContent());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
