/*
 * Runs when the baike detail screen finishes. If no live Tabhome exists, because none was created
 * or the current one is finishing, it reopens Tabhome from the closing screen.
 */
package com.tormevex.kouyu;

import android.app.Activity;
import android.content.Context;

import com.tormevex.etool.baike.BaikeDetailActivity;

class BaikeFinishCallback implements BaikeDetailActivity.BaikeFinishListener {

    final Tabhome tabhome;

    BaikeFinishCallback(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void finish(Context context) {
        // Reads the static instance, not the field, so the check sees the current Tabhome rather
        // than the one passed at construction; the context must be an Activity for the cast below.
        Tabhome tabhome = Tabhome.getInstance();
        if (tabhome ==null || tabhome.isFinishing()) {
            ActivityHelper.openTabhome((Activity) context);
        }
    }
}
