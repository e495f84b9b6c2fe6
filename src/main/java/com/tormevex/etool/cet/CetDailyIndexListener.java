/*
 * On success, clears the fragment's list and shows the received rows. In both outcomes the
 * pull-to-refresh spinner is stopped, and a failure leaves the rows as they were.
 */
package com.tormevex.etool.cet;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicleMenu;

import java.util.List;

/**
 * The CET index from the server replaces the rows shown.
 */
class CetDailyIndexListener implements HttpModuleHandleListener {

    final CetIndexFragment fragment;

    CetDailyIndexListener(CetIndexFragment fragment) {
        this.fragment = fragment;
    }

    public void onFail(Object tag, String msg) {
        fragment.swipeRefresh.setRefreshing(false);
    }

    public void onComplete(Object tag, Object result) {
        fragment.clearList();
        fragment.showListenActicles((List<TataActicleMenu>) result);
        fragment.swipeRefresh.setRefreshing(false);
    }
}
