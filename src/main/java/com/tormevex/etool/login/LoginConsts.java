package com.tormevex.etool.login;

/**
 * The app's Weibo key and sign-in page (placeholders: set the real ones before a release).
 */
public class LoginConsts {
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * Must match the redirect page registered for the app with Weibo, or the sign-in fails.
     */
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = "all";
}
