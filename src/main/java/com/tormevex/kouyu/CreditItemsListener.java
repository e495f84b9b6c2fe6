package com.tormevex.kouyu;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Once the credit items are loaded, the me tab shows the coins. Failures are ignored.
 */
class CreditItemsListener implements HttpModuleHandleListener {

    final SettingListFragment fragment;
    private final String tag;

    CreditItemsListener(SettingListFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void onComplete(Object module, Object result) {
        // tag is passed along, but showProfileCoins does not use it; the coins are summed from the
        // items already loaded.
        fragment.showProfileCoins(tag);
    }

    @Override
    public void onFail(Object module, String msg) {
    }
}
