package com.tormevex.etool.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the login screen (QQ, WeChat and Weibo sign-in, or logout when signed in).
 */
public class UserForwardHelper {

    public static void toLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an activity needs a new task to start one.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the same screen as toLoginActivity, which holds all three sign-ins.
     */
    public static void toThirdLoginActivity(Activity activity) {
        toLoginActivity(activity);
    }
}
