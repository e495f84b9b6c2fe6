/* Stand-in for the Weibo SDK's RequestListener: the reply of an open API call. */
package com.sina.weibo.sdk.net;

public interface RequestListener {

    void onComplete(String response);
}
