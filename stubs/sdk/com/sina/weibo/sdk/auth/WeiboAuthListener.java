/* Stand-in for the Weibo SDK's WeiboAuthListener: only the callback the stand-in SsoHandler makes. */
package com.sina.weibo.sdk.auth;

public interface WeiboAuthListener {

    void onCancel();
}
