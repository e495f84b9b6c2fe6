package com.tormevex.etool.book;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the readers: reports resume and pause like EToolActivity, but has no swipe-back (it would
 * fight the paging) and no close animation of its own.
 */
public class EToolNoCloseActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        // An analytics exception is caught here so it cannot stop the resume or the pause.
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
        }
    }
}
