package com.tormevex.etool.app;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.utils.ToastUtil;

/**
 * App-level actions of the me tab and the tab home: sharing the app and a failed update check.
 */
public class AppHelper {
	public static void onUpdateFailed(Activity act) {
		ToastUtil.show(act, act.getString(R.string.app_update_failed));
	}

	public static void shareApp(Activity act) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, act.getString(R.string.app_share_text));
		// The chooser lets the user pick the sharing app each time instead of using a remembered
		// default.
		act.startActivity(Intent.createChooser(intent, act.getString(R.string.app_share_title)));
	}
}
