/*
 * Request listener that ignores both success and failure; uploadDeviceToken passes it because that
 * request's result needs no handling.
 */
package com.tormevex.etool.user;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

class NoopListener implements HttpModuleHandleListener {
    final UserMan owner;

    NoopListener(UserMan owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(Object requestTag, String msg) {
    }

    @Override
    public void onComplete(Object requestTag, Object data) {
    }
}
