package com.tormevex.etool.readfollow;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentActivity;

/**
 * The follow-reads of one sentence: what others said and recorded of it, scored against it.
 */
public class FollowReadMoreDetailActivity extends CommentActivity {

    public static void open(FollowRead news, Activity activity) {
        Intent intent = new Intent(activity, FollowReadMoreDetailActivity.class);
        intent.putExtra("targetId", news.getId() == null ? 0L : news.getId().longValue());
        intent.putExtra("title", news.getContent());
        intent.putExtra("source", "followread");
        intent.putExtra("followread", news.getContent());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
