/*
 * Closes the share popup when its root view is tapped; ShareHelper attaches this listener to the
 * inflated layout.
 */
package com.tormevex.etool.share;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ShareHelper shareHelper;

    DismissClickListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onClick(View v) {
        shareHelper.popupWindow.dismiss();
    }
}
