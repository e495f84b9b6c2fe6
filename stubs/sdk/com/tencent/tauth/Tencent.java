/* Stand-in for the Tencent QQ open SDK's Tencent: only the members this app calls. There is no QQ app to share with, so a share reports an error;
 * a login completes with an openid made from the device's id, the SDK's reply to a sign-in. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null)
            listener.onError(new UiError());
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String id = "qq-" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject reply = new JSONObject();
        try {
            reply.put("openid", id).put("access_token", id).put("expires_in", "7776000");
        } catch (Exception impossible) {
        }
        // Answers before login returns; the real SDK answers after QQ's sign-in.
        listener.onComplete(reply);
    }

    public QQToken getQQToken() {
        return new QQToken();
    }
}
