/*
 * Push registration callback that ignores the token and posts a PushRegisterRunnable to the
 * application's handler, so logPushInfo runs on that handler's thread and not on the thread the
 * callback arrives on.
 */
package com.tormevex.kouyu;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {

    final XiaoYouApplication application;

    PushRegisterCallback(XiaoYouApplication application) {
        this.application = application;
    }

    @Override
    public void onRegistered(String token) {
        // 推送注册完成后交给主线程处理
        application.handler.post(new PushRegisterRunnable(this));
    }
}
