package com.tormevex.etool;

import com.google.gson.Gson;

/**
 * The one Gson the app uses to read and write its JSON.
 */
public class GsonProvider {
	private static GsonProvider instance;

	private final Gson gson = new Gson();

	/**
	 * Lazily created on first call; synchronized so two threads never build two instances.
	 */
	public static synchronized GsonProvider getInstance() {
		if (instance == null)
			instance = new GsonProvider();
		return instance;
	}

	public Gson getGson() {
		return gson;
	}
}
