package com.tormevex.etool.cet;

import android.util.Log;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

class ListenCetListListener implements HttpModuleHandleListener {

    final ListenCetActivity activity;

    ListenCetListListener(ListenCetActivity arg1) {
        super();
        this.activity = arg1;
    }

    /**
     * A failed fetch is made again when the screen next resumes.
     */
    public void onFail(Object arg1, String arg2) {
        this.activity.firstLoad = true;
    }

    public void onComplete(Object arg2, Object arg3) {
        List v0 = (List)arg3;
        // An empty or null result is only logged and is still passed on, so showMenus must accept
        // both.
        if(v0 == null || v0.size() == 0) {
            Log.i("index", "no more content");
        }

        this.activity.showMenus(v0);
    }
}
