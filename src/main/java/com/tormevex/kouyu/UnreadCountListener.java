package com.tormevex.kouyu;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Once the unread-message count is loaded, the me tab shows it. Failures are ignored.
 */
class UnreadCountListener implements HttpModuleHandleListener {

    final SettingListFragment fragment;
    private final String tag;

    UnreadCountListener(SettingListFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;

    }

    /**
     * The result itself is not used; tag alone tells the fragment which count to show.
     */
    @Override
    public void onComplete(Object module, Object result) {
        fragment.showUnreadMsgNum(tag);
    }

    @Override
    public void onFail(Object module, String msg) {
    }
}
