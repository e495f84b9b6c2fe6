/*
 * Login gate for commenting. When no user is logged in, it toasts a request to log in first and
 * opens the login screen. The two-argument form runs this check only when login is true, so a
 * caller passing false skips it entirely.
 */
package com.tormevex.kouyu;

import android.content.Context;

import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.user.UserMan;
import com.tormevex.publish.view.CommentLoginCallback;

class CommentLoginGuard implements CommentLoginCallback {

    final XiaoYouApplication application;

    CommentLoginGuard(XiaoYouApplication application) {
        this.application = application;
    }

    @Override
    public void checkLogin(Context context) {
        // A user object of null is the only thing treated as logged out; any non-null user passes.
        if (UserMan.getInstance().getUser() == null) {
            ToastUtil.show("请先登录，再评论");
            UserForwardHelper.toLoginActivity(context);
        }
    }

    @Override
    public void checkLogin(Context context, boolean login) {
        if (login && UserMan.getInstance().getUser() == null) {
            ToastUtil.show("请先登录，再评论");
            UserForwardHelper.toLoginActivity(context);
        }
    }
}
