package com.tormevex.kouyu;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * After an update succeeds, the coin display for this tag is refreshed. Failures are ignored.
 */
class SettingUpdateListener implements HttpModuleHandleListener {

    final SettingListFragment fragment;
    private final String tag;

    SettingUpdateListener(SettingListFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void onComplete(Object module, Object result) {
        fragment.showProfileCoins(tag);
    }

    @Override
    public void onFail(Object module, String msg) {
    }
}
