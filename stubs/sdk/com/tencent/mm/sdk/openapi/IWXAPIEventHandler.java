/* Stand-in for the WeChat SDK's IWXAPIEventHandler: the callback IWXAPI.handleIntent makes with WeChat's reply. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
