/* Stand-in for the Tencent QQ open SDK's Tencent: only the members this app calls. There is no QQ app to share with, so a share reports a cancel. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null)
            listener.onCancel();
    }
}
