/* Stand-in for the Weibo SDK's SsoHandler: only the members this app calls. There is no Weibo app or sign-in page here,
 * so a sign-in is granted at once, with a user id made from the device's id. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        String device = String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(device.hashCode() & 0x7fffffffL));
        values.putString("access_token", "wb-" + device);
        values.putString("expires_in", "7776000");
        listener.onComplete(values);
    }
}
