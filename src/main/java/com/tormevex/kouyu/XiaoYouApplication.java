package com.tormevex.kouyu;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.user.UserMan;
import com.tormevex.publish.view.PublishReplyView;
import com.umeng.message.PushAgent;

/**
 * The process entry: sets up the shared state, the image loader and push.
 */
public class XiaoYouApplication extends Application {

	Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created on the main thread here, so it posts to the main looper.
		handler = new Handler();
		AppGlobals.init(this);
		ImageLoaderSetup.initImageLoader(this);

		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.setNotificationClickHandler(new PushNotificationClickHandler(this));
		pushAgent.enable(new PushRegisterCallback(this));
		// Every comment bar asks this guard before sending; see PublishReplyView.onClick.
		PublishReplyView.setLoginCallback(new CommentLoginGuard(this));
	}

	/** Keeps the push token and sends it to the server once registration is done. */
	void logPushInfo() {
		String token = PushAgent.getInstance(this).getRegistrationId();
		Log.i("push", "device token " + token);
		UserMan.getInstance().saveDeviceToken(token);
		UserMan.getInstance().uploadDeviceToken();
	}
}
