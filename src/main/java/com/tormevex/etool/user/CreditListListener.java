/*
 * Receives the result of UserMan.queryCreditItems for UserCreditItemActivity. On success it shows
 * the items; on either outcome it stops the swipe-refresh spinner and hides the refresh image.
 */
package com.tormevex.etool.user;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

class CreditListListener implements HttpModuleHandleListener {
    final UserCreditItemActivity activity;

    CreditListListener(UserCreditItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object requestTag, String msg) {
        // Any exception from these view calls is dropped on the failure path.
        try {
            activity.refreshLayout.setRefreshing(false);
            activity.refreshImage.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onComplete(Object requestTag, Object data) {
        // The cast assumes data is the List of CreditItem that CreditItemsConverter.convert
        // returns; a null list is ignored by showCreditItems.
        List<CreditItem> items = (List<CreditItem>) data;
        activity.showCreditItems(items);
        activity.refreshLayout.setRefreshing(false);
        activity.refreshImage.setVisibility(View.GONE);
    }
}
