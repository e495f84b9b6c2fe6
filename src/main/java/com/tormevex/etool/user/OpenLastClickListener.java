/*
 * Click handler on the header's last-play image; it calls ListenerBrowserTabForwardHelper.openLast
 * with the UserIndexActivity it holds.
 */
package com.tormevex.etool.user;

import android.view.View;

import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;

class OpenLastClickListener implements View.OnClickListener {
    final UserIndexActivity activity;

    OpenLastClickListener(UserIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ListenerBrowserTabForwardHelper.openLast(activity);
    }
}
