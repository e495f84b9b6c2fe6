/*
 * Static helpers that open either the user's own comment list or the list of comments made to the
 * user. Both pass source and userId as intent extras and play the same open animation.
 */
package com.tormevex.etool.comment;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class CommentLauncher {

	public static void startMyComments(Activity activity, String source,
			String userId) {
		Intent home = new Intent(activity, MyCommentActivity.class);
		home.putExtra("source", source);
		home.putExtra("userId", userId);
		activity.startActivity(home);
		// Called right after startActivity so the transition applies to the activity just started.
		activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
				R.anim.listen_activity_open_out_anim);
	}

	public static void startToMyComments(Activity activity, String source,
			String userId) {
		Intent home = new Intent(activity, ToMyCommentActivity.class);
		home.putExtra("source", source);
		home.putExtra("userId", userId);
		activity.startActivity(home);
		activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
				R.anim.listen_activity_open_out_anim);
	}
}
