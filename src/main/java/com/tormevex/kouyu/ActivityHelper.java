/*
 * Static helpers that start the app's own screens or a URI viewer, and animate a closing screen.
 * Each open helper calls overridePendingTransition right after startActivity, so the app's open
 * animations replace the platform's default transition for that switch.
 */
package com.tormevex.kouyu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ActivityHelper {
	public static void closeWithAnimation(Activity act) {
		// An enter animation of 0 means none for the screen being revealed, so only the closing
		// screen animates; the call affects only the transition that was just started, as after
		// finish.
		act.overridePendingTransition(0, R.anim.activity_close_out_anim);
	}

	public static void openTabhome(Activity act) {
		Intent intent = new Intent(act, Tabhome.class);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.activity_open_in_anim,
				R.anim.activity_open_out_anim);
	}

	public static void openSettingList(Activity act) {
		Intent intent = new Intent(act, SettingListActivity.class);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.activity_open_in_anim,
				R.anim.activity_open_out_anim);
	}

	public static void openUri(Activity act, String uri) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Uri.parse does no checking; if no installed app handles ACTION_VIEW for this URI,
		// startActivity throws ActivityNotFoundException.
		intent.setData(Uri.parse(uri));
		act.startActivity(intent);
	}
}
