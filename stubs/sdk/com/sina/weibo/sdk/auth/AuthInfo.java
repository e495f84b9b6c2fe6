/* Stand-in for the Weibo SDK's AuthInfo: the app's key, sign-in page and scope for SsoHandler. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
