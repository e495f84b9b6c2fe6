/* Stand-in for the Weibo SDK's WeiboAuthListener: the callbacks of a sign-in, with the token's values or a cancel. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();
}
