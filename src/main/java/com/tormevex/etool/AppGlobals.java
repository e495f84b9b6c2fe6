/*
 * Holds process-wide state: the Application stored by init, a public current-activity slot, and
 * typefaces loaded lazily from the application's assets. init must run before any typeface getter,
 * because each getter reads the assets through the stored Application, which stays null until
 * then. init also hands the Application to SpeachAppliction.initConfig.
 */
package com.tormevex.etool;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import com.tormevex.etool.speech.SpeachAppliction;

public class AppGlobals {
	private static Application application;

	static Typeface defaultTypeface;
	static Typeface lightTypeface;
	static Typeface boldTypeface;
	static Typeface athelasTypeface;

	public static Activity currentActivity;

	public static void init(Application application) {
		AppGlobals.application = application;

		SpeachAppliction.initConfig(AppGlobals.application);
	}

	public static Application getApplication() {
		return application;
	}

	/**
	 * Each getter builds its typeface on the first call and caches it in the static field, so
	 * later calls return the same instance.
	 */
	public static Typeface getSegoeUi() {
		if (defaultTypeface == null) {
			defaultTypeface = Typeface.createFromAsset(AppGlobals.getApplication().getAssets(), "fonts/segoeui.ttf");
		}
		return defaultTypeface;
	}

	public static Typeface getRobotoLight() {
		if (lightTypeface == null) {
			lightTypeface = Typeface.createFromAsset(AppGlobals.getApplication().getAssets(), "fonts/Roboto-Light.ttf");
		}
		return lightTypeface;
	}

	public static Typeface getAthelas() {
		if (athelasTypeface == null) {
			athelasTypeface = Typeface.createFromAsset(AppGlobals.application.getAssets(),
					"fonts/Athelas_Regular.ttf");
		}
		return athelasTypeface;
	}

	public static Typeface getRobotoBold() {
		if (boldTypeface == null) {
			boldTypeface = Typeface.createFromAsset(AppGlobals.application.getAssets(), "fonts/Roboto-Bold.ttf");
		}
		return boldTypeface;
	}
}
