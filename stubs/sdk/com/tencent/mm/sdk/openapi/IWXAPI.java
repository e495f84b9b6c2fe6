/* Stand-in for the WeChat SDK's IWXAPI: registerApp (called by the app), sendReq (for the share and sign-in requests the
 * app builds) and handleIntent (the reply WeChat brings to the app's entry screen). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
