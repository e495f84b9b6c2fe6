/*
 * Handles one share button: it closes the popup, then sends the helper's title, link and bitmap
 * through WeixinShareUtil, passing true where WeixinShareClickListener passes false.
 */
package com.tormevex.etool.share;

import android.graphics.BitmapFactory;
import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.utils.WeixinShareUtil;

class MomentsShareClickListener implements View.OnClickListener {
    final ShareHelper shareHelper;

    MomentsShareClickListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onClick(View v) {
        shareHelper.popupWindow.dismiss();
        // With no bitmap set, the launcher icon is decoded and stored in shareBitmap, so later
        // taps on either WeChat button reuse it.
        if (shareHelper.shareBitmap == null) {
            shareHelper.shareBitmap = BitmapFactory.decodeResource(shareHelper.activity.getResources(), R.drawable.ic_launcher);
        }
        WeixinShareUtil.share(shareHelper.wxApi, shareHelper.shareBitmap, true, shareHelper.title, shareHelper.targetUrl);
        shareHelper.popupWindow.dismiss();
    }
}
