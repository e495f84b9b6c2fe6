/*
 * Runs when the book browser finishes. If no live Tabhome exists, because none was created or the
 * current one is finishing, it reopens Tabhome from the closing screen.
 */
package com.tormevex.kouyu;

import android.app.Activity;
import android.content.Context;

import com.tormevex.etool.book.BookBrowserActivity;

class BookFinishCallback implements BookBrowserActivity.BookFinishListener {
    final Tabhome tabhome;

    BookFinishCallback(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void finish(Context context) {
        // Uses the static instance, not the field, to check the current Tabhome; the context
        // passed in must be an Activity.
        Tabhome tabhome = Tabhome.getInstance();
        if (tabhome ==null || tabhome.isFinishing()) {
            ActivityHelper.openTabhome((Activity) context);
        }
    }
}
