/*
 * Reports a QQ share outcome as a toast on the helper's activity, after the base ShareUiListener
 * has run its own handling.
 */
package com.tormevex.etool.share;

import com.tormevex.etool.utils.ToastUtil;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqShareListener extends ShareHelper.ShareUiListener {
    final QqShareClickListener clickListener;

    QqShareListener(QqShareClickListener clickListener, ShareHelper shareHelper) {
        // ShareUiListener is an inner class of ShareHelper, so its constructor must be invoked on
        // an enclosing ShareHelper instance.
        shareHelper.super();
        this.clickListener = clickListener;
    }

    @Override
    protected void handleResult(JSONObject jsonObject) {
        super.handleResult(jsonObject);
        ToastUtil.show(clickListener.shareHelper.activity, "分享成功");
    }

    @Override
    public void onError(UiError e) {
        super.onError(e);
        ToastUtil.show(clickListener.shareHelper.activity, "分享失败");
    }
}
