package com.tormevex.kouyu;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * After a delete succeeds, the unread-message count for this tag is refreshed. Failures are
 * ignored.
 */
class SettingDeleteListener implements HttpModuleHandleListener {

    final SettingListFragment fragment;
    private final String tag;

    SettingDeleteListener(SettingListFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;

    }

    @Override
    public void onComplete(Object module, Object result) {
        fragment.showUnreadMsgNum(tag);
    }

    @Override
    public void onFail(Object module, String msg) {
    }
}
