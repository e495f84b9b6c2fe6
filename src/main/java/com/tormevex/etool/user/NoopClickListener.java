/*
 * Click handler whose onClick does nothing.
 */
package com.tormevex.etool.user;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final UserIndexActivity activity;

    NoopClickListener(UserIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
