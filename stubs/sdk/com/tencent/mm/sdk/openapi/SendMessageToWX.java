/* Stand-in for the WeChat SDK's SendMessageToWX: the share request (chat or Moments) for the app's WeChat share. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
