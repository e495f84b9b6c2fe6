/*
 * Works like QqShareListener, except that its toasts use the ToastUtil overload that takes no
 * activity.
 */
package com.tormevex.etool.share;

import com.tormevex.etool.utils.ToastUtil;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QzoneShareListener extends ShareHelper.ShareUiListener {
    final QzoneShareClickListener clickListener;

    QzoneShareListener(QzoneShareClickListener clickListener, ShareHelper shareHelper) {
        shareHelper.super();
        this.clickListener = clickListener;
    }

    @Override
    protected void handleResult(JSONObject jsonObject) {
        super.handleResult(jsonObject);
        ToastUtil.show("分享成功");
    }

    @Override
    public void onError(UiError e) {
        super.onError(e);
        ToastUtil.show("分享失败");
    }
}
