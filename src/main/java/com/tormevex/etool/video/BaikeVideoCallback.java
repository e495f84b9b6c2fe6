/*
 * Serves as the HTTP listener for the video index's category fetch. On success it hands the
 * categories to the activity's list. Either way, it stops the pull-to-refresh spinner.
 */
package com.tormevex.etool.video;

import com.tormevex.etool.baike.BaikeCategoryData;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Shows the fetched video categories and ends the refresh.
 */
class BaikeVideoCallback implements HttpModuleHandleListener {
    private final VideoIndexActivity activity;

    BaikeVideoCallback(VideoIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object tag, Object data) {
        // The result must be a BaikeCategoryData, or this cast throws.
        activity.updateList(((BaikeCategoryData) data).getDatas());
        activity.swipeLayout.setRefreshing(false);
    }

    @Override
    public void onFail(Object tag, String msg) {
        // A failure keeps the list as it was.
        activity.swipeLayout.setRefreshing(false);
    }
}
