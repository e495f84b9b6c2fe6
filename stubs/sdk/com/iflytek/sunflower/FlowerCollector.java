/* Stand-in for the iFlytek statistics collector FlowerCollector: only the members this app calls. No statistics are sent. */
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
    }
}
