/* Stand-in for the Weibo SDK's WeiboShareSDK: only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI();
    }

    /** There is no Weibo app here, so registering does nothing. */
    private static class WeiboShareAPI implements IWeiboShareAPI {
        @Override
        public void registerApp() {
        }
    }
}
