/* Stand-in for the Weibo SDK's share API handle, under the short name the app imports (g): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

public class g {

    /** Registers the app with Weibo; there is no Weibo app here, so this does nothing. */
    public void d() {
    }
}
