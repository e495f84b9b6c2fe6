package com.tormevex.etool.user;

import android.view.View;

import com.tormevex.etool.listen.ListenerBrowserActivity;

class OpenLastClickListener implements View.OnClickListener {
    final UserIndexActivity activity;

    OpenLastClickListener(UserIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ListenerBrowserActivity.openLast(activity);
    }
}
