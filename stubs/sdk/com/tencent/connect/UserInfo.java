/* Stand-in for the Tencent QQ open SDK's UserInfo: only the members this app calls. There is no QQ account behind
 * the stand-in's login, so the profile has the SDK's fields with nothing in them. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject profile = new JSONObject();
        try {
            for (String field : new String[]{"nickname", "gender", "city", "province", "figureurl_qq_2"})
                profile.put(field, "");
        } catch (Exception impossible) {
        }
        listener.onComplete(profile);
    }
}
