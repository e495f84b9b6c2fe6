/* Stand-in for the WeChat SDK's platformtools.Log: only the members this app calls; it writes to android.util.Log. */
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
