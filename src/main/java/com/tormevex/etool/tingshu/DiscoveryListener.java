/*
 * Receives the outcome of the menu request that TingshuDiscoveryTabFragment sends. Both callbacks
 * are empty, so fetched menus take effect only through MenuListConverter saving them.
 */
package com.tormevex.etool.tingshu;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

class DiscoveryListener implements HttpModuleHandleListener {
    final TingshuDiscoveryTabFragment fragment;

    DiscoveryListener(TingshuDiscoveryTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object jsonCallback, String reason) {
    }

    @Override
    public void onComplete(Object jsonCallback, Object result) {
    }
}
