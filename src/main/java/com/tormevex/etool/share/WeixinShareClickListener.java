/*
 * Handles one share button: it closes the popup, then sends the helper's title, link and bitmap
 * through WeixinShareUtil with false as the third argument.
 */
package com.tormevex.etool.share;

import android.graphics.BitmapFactory;
import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.utils.WeixinShareUtil;

class WeixinShareClickListener implements View.OnClickListener {
    final ShareHelper shareHelper;

    WeixinShareClickListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onClick(View v) {
        shareHelper.popupWindow.dismiss();
        // Without a bitmap, the launcher icon is decoded once and kept in shareBitmap, so
        // MomentsShareClickListener reuses it too.
        if (shareHelper.shareBitmap == null) {
            shareHelper.shareBitmap = BitmapFactory.decodeResource(shareHelper.activity.getResources(), R.drawable.ic_launcher);
        }
        WeixinShareUtil.share(shareHelper.wxApi, shareHelper.shareBitmap, false, shareHelper.title, shareHelper.targetUrl);
        shareHelper.popupWindow.dismiss();
    }
}
