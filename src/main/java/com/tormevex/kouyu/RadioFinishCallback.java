/*
 * Runs when the radio browser finishes. If no live Tabhome exists, because none was created or the
 * current one is finishing, it reopens Tabhome from the closing screen.
 */
package com.tormevex.kouyu;

import android.app.Activity;
import android.content.Context;

import com.tormevex.etool.radio.RadioBrowserActivity;

class RadioFinishCallback implements RadioBrowserActivity.RadioFinishListener {

    final Tabhome tabhome;

    RadioFinishCallback(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void finish(Context context) {
        // The static instance is checked rather than the field; the context must be an Activity
        // for the cast.
        Tabhome tabhome = Tabhome.getInstance();
        if (tabhome ==null || tabhome.isFinishing()) {
            ActivityHelper.openTabhome((Activity) context);
        }
    }
}
