/* Stand-in for the native-ad SDK's TataNative: only its listener type, which this app implements. */
package com.tormevex.sdk.nativeads;

import android.view.View;

public class TataNative {

    public interface TataNativeEventListener {
        void onNativeImpression(View view, NativeResponse nativeResponse);

        void onNativeClick(View view, NativeResponse nativeResponse);
    }
}
