/* Stand-in for the native-ad SDK's TataNativeAdRenderer: only the members this app calls or overrides. */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TataNativeAdRenderer {

    private final ViewBinder viewBinder;

    public TataNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    /** Binds the ad's title and text into the views the ViewBinder names. */
    public void renderAdView(View view, NativeResponse nativeResponse) {
        View title = view.findViewById(viewBinder.titleId);
        if (title instanceof TextView)
            ((TextView) title).setText(nativeResponse.getTitle());
        View text = view.findViewById(viewBinder.textId);
        if (text instanceof TextView)
            ((TextView) text).setText(nativeResponse.getText());
    }
}
