/*
 * Holds the Application passed to initConfig; getInstance returns null until then, and
 * RecognitionDataMan relies on it.
 */
package com.tormevex.etool.speech;

import android.app.Application;

public class SpeachAppliction {
    private static Application instance;
    public static void initConfig(Application application)
    {
        instance = application;
    }

    public static Application getInstance() {
        return instance;
    }
}
