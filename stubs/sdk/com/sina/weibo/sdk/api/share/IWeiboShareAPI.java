/* Stand-in for the Weibo SDK's IWeiboShareAPI: only the members this app calls. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

    /** Registers the app with Weibo. */
    void registerApp();
}
