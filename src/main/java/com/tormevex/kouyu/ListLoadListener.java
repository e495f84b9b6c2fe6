package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

class ListLoadListener implements HttpModuleHandleListener {
    final IndexFragment fragment;

    ListLoadListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object tag, String message) {
        // Shows a fixed status message and stops the loading view and the refresh spinner so they
        // do not run forever after a failure.
        fragment.statusText.setText("\u5F53\u524D\u5217\u8868\u6CA1\u6709\u5185\u5BB9");
        fragment.refreshLayout.setRefreshing(false);
        fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onComplete(Object tag, Object data) {
        // Assumes the data is a List; any other type throws ClassCastException here.
        fragment.showArticles((List) data);
        // GONE hides the loading view and frees its layout space.
        fragment.loadingView.setVisibility(View.GONE);
        fragment.refreshLayout.setRefreshing(false);
    }
}
