/* Stand-in for the Weibo SDK's share API factory, under the short name the app imports (t): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class t {

    public static g a(Context context, String appKey) {
        return new g();
    }
}
