/*
 * Shares the helper's title and link through the Tencent instance held by ShareHelper, then closes
 * the popup. Unlike the QQ listener, it sends the request before dismissing and reuses the
 * existing instance.
 */
package com.tormevex.etool.share;

import android.os.Bundle;
import android.view.View;

class QzoneShareClickListener implements View.OnClickListener {
    final ShareHelper shareHelper;

    QzoneShareClickListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onClick(View v) {
        Bundle params = new Bundle();
        params.putInt("cflag", 1);
        params.putString("title", shareHelper.title);
        params.putString("targetUrl", shareHelper.targetUrl);
        shareHelper.tencent.shareToQQ(shareHelper.activity, params, new QzoneShareListener(this, shareHelper));
        shareHelper.popupWindow.dismiss();
    }
}
