/*
 * Starts the settings or the feedback screen from the given activity, both with the same pair of
 * open animations.
 */
package com.tormevex.etool.settings;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Opens the settings and feedback screens.
 */
public class SettingsForwardHelper {
	public static void toSettingActivity(Activity act) {
		open(act, SettingActivity.class);
	}

	public static void toFeedToMeActivity(Activity act) {
		open(act, FeedToMeActivity.class);
	}

	private static void open(Activity act, Class<?> cls) {
		act.startActivity(new Intent(act, cls));
		// overridePendingTransition must follow startActivity directly to apply to that
		// transition.
		act.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}
}
