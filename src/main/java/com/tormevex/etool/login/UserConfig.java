package com.tormevex.etool.login;

/**
 * The app's ids (and WeChat's secret) with QQ and WeChat (placeholders: set the real ids before a release) and the
 * product name sent with logins and stats.
 */
public class UserConfig {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * Passed with every sign-in to UserMan.
     */
    public static final String product = "kouyu";
}
