/* Stand-in for the WeChat SDK's SendAuth: the sign-in request the app sends through IWXAPI.sendReq, and the reply
 * with the code that the app exchanges for the user's token. */
package com.tencent.mm.sdk.openapi;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
