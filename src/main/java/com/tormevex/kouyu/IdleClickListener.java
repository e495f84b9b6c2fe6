package com.tormevex.kouyu;

import android.view.View;

/**
 * Click listener tied to the settings fragment; its onClick is empty, so clicks on any view it is
 * set on have no effect.
 */
class IdleClickListener implements android.view.View.OnClickListener {
    final SettingListFragment fragment;

    IdleClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
