/*
 * Shows the splash layout, sends the login upload and two ad-position requests without waiting for
 * their replies, and starts a DelayedMessageRunnable thread. onDelayElapsed opens the tab home and
 * finishes this activity so that Back does not return to the splash.
 */
package com.tormevex.kouyu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.tormevex.etool.adconfig.AdPositionDataMan;
import com.tormevex.etool.user.UserMan;

/**
 * The splash: sends the start's requests, waits a moment and hands over to the tab home.
 */
public class MainActivity extends Activity {

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		handler = new MainHandler(this);

		UserMan.getInstance().uploadLogin(new EmptyHttpListener(this));
		AdPositionDataMan.getInstance().loadPositionIds("tingshuindex", new SilentHttpListener(this));
		AdPositionDataMan.getInstance().loadPositionIds("yiduindex2", new SilentHttpListener(this));

		new Thread(new DelayedMessageRunnable(this)).start();
	}

	void onDelayElapsed() {
		ActivityHelper.openTabhome(this);
		finish();
	}
}
