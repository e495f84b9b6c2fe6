/*
 * Receives the result of the update check. On success it stores the AppUpdate on
 * Tabhome.updateInfo before calling handleUpdate, so code that runs later can read it there. On
 * failure it hands Tabhome to AppHelper.onUpdateFailed.
 */
package com.tormevex.kouyu;

import com.tormevex.etool.app.AppHelper;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.kouyu.dta.AppUpdate;

class AppUpdateListener implements HttpModuleHandleListener {

    final Tabhome tabhome;

    AppUpdateListener(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onFail(Object module, String msg) {
        AppHelper.onUpdateFailed(tabhome);
    }

    @Override
    public void onComplete(Object module, Object result) {
        // The cast assumes the module delivers an AppUpdate; any other result type throws
        // ClassCastException.
        tabhome.updateInfo = (AppUpdate) result;
        tabhome.handleUpdate(tabhome.updateInfo);
    }
}
