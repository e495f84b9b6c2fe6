/* Stand-in for the WeChat SDK's IWXAPI: registerApp (called by the app) and sendReq (for the share request the app builds). */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
