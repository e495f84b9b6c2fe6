/*
 * Handles the response to the listening menu request for ListenCetActivity. A failure sets the
 * activity's firstLoad flag, and a result is handed to showMenus.
 */
package com.tormevex.etool.cet;

import android.util.Log;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

class ListenCetListListener implements HttpModuleHandleListener {

    final ListenCetActivity activity;

    ListenCetListListener(ListenCetActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * A failed fetch is made again when the screen next resumes.
     */
    public void onFail(Object arg1, String arg2) {
        this.activity.firstLoad = true;
    }

    public void onComplete(Object arg2, Object arg3) {
        List menus = (List)arg3;
        // A null or empty list is only logged. showMenus still receives it.
        if(menus == null || menus.size() == 0) {
            Log.i("index", "no more content");
        }

        this.activity.showMenus(menus);
    }
}
