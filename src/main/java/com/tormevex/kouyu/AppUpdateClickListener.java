/*
 * Click handler that starts downloading a known update. It passes Tabhome a label made of the
 * update's title and version code joined by a space, so title "App" with code 12 gives "App 12".
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.kouyu.dta.AppUpdate;

class AppUpdateClickListener implements View.OnClickListener {

    final Tabhome tabhome;

    private final AppUpdate update;

    AppUpdateClickListener(Tabhome tabhome, AppUpdate update) {
        this.tabhome = tabhome;
        this.update = update;
    }

    @Override
    public void onClick(View view) {
        tabhome.downloadUpdate(update.getTitle() + " " + update.getVerCode());
    }
}
