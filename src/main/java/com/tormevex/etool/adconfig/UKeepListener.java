/*
 * Both callbacks are empty, so neither the success nor the failure of a keep-record send has any
 * effect.
 */
package com.tormevex.etool.adconfig;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

class UKeepListener implements HttpModuleHandleListener {
    final UKeepDataMan owner;

    UKeepListener(UKeepDataMan owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(Object tag, String failMsg) {

    }

    @Override
    public void onComplete(Object tag, Object resultData) {

    }
}
