/* Stand-in for the WeChat SDK's BaseResp: the reply IWXAPI.handleIntent hands to the app, with its error code. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
