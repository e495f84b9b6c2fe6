/*
 * Shares the helper's title and link to QQ. It closes the popup, fills a share Bundle and hands it
 * to the Tencent SDK, with a QqShareListener that reports the outcome.
 */
package com.tormevex.etool.share;

import android.os.Bundle;
import android.view.View;

import com.tormevex.etool.login.UserConfig;
import com.tencent.tauth.Tencent;

class QqShareClickListener implements View.OnClickListener {
    final ShareHelper shareHelper;

    QqShareClickListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onClick(View v) {
        shareHelper.popupWindow.dismiss();
        // Replaces the Tencent instance made in ShareHelper.init with one bound to the application
        // context; QzoneShareClickListener later reads this same field.
        shareHelper.tencent = Tencent.createInstance(UserConfig.QQ_APP_ID, shareHelper.activity.getApplicationContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareHelper.title);
        params.putString("targetUrl", shareHelper.targetUrl);
        shareHelper.tencent.shareToQQ(shareHelper.activity, params, new QqShareListener(this, shareHelper));
    }
}
