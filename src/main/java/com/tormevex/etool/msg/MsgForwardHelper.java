/*
 * Starts the message list from an activity with the app's open slide animation.
 */
package com.tormevex.etool.msg;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Opens the user's message list.
 */
public class MsgForwardHelper {
	public static void toMsgListActivity(Activity act) {
		act.startActivity(new Intent(act, MsgListActivity.class));
		// Called right after startActivity to replace the default transition.
		act.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}
}
