package com.tormevex.publish.view;

import android.content.Context;

/**
 * Given by the application (PublishReplyView.setLoginCallback): asks a user without an account to
 * log in.
 */
public interface CommentLoginCallback {

    /**
     * PublishReplyView calls the two-argument form, passing needsLogin() as login.
     */
    void checkLogin(Context context);

    /** Checks only when login is true. */
    void checkLogin(Context context, boolean login);
}
