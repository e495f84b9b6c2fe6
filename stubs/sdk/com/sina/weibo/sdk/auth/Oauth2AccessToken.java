/* Stand-in for the Weibo SDK's Oauth2AccessToken: the token a sign-in gives, read from the listener's values. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String uid;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.uid = values.getString("uid");
        return token;
    }

    public String getUid() {
        return uid;
    }
}
