/*
 * HTTP result listener for the main activity whose success and failure callbacks are both empty,
 * so a request using it runs with its result and error ignored.
 */
package com.tormevex.kouyu;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

class EmptyHttpListener implements HttpModuleHandleListener {
    final MainActivity activity;

    EmptyHttpListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object tag, String message) {
    }

    @Override
    public void onComplete(Object tag, Object data) {
    }
}
