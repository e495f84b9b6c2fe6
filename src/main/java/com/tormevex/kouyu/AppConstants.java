/*
 * Holds app-wide constants: two app ids for sharing, the buy and seller tag types, the p2p and
 * group chat kinds, and a set of numeric codes. Each constant is independent, so the order in
 * which they are declared has no effect.
 */
package com.tormevex.kouyu;

public class AppConstants {

    /**
     * 微信appid
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String WX_SHARE_APP_ID = "YOUR_WX_SHARE_APP_ID";

    /**
     * 购买标签的类型
     */
    public static final String TYPE_BUY = "buy";
    public static final String TYPE_SELLER = "seller";


    public static final int CODE_10001=10001;
    public static final int CODE_10002=10002;
    /**
     * 群组聊天
     */
    public static final String CHAT_GROUP="group";
    /**
     * 一对一
     */
    public static final String CHAT_P2P="p2p";

    /**
     * The 1000x codes are named after their own values, and 10009 is declared before 10008.
     */
    public static final int CODE_10004=10004;
    public static final int CODE_10006=10006;
    public static final int CODE_10007=10007;
    public static final int CODE_10009=10009;
    public static final int CODE_10008=10008;

}
