/* Stand-in for the Weibo SDK's UsersAPI: only the members this app calls. There is no Weibo account behind the
 * stand-in's sign-in, so the profile has the open API's fields with nothing in them. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void show(long uid, RequestListener listener) {
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", uid);
            for (String field : new String[]{"screen_name", "city", "province", "location", "profile_image_url", "gender"})
                profile.put(field, "");
        } catch (Exception impossible) {
        }
        listener.onComplete(profile.toString());
    }
}
