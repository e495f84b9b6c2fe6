/*
 * Click listener tied to the settings fragment; its onClick is empty, so clicks on any view it is
 * set on have no effect.
 */
package com.tormevex.kouyu;

import android.view.View;

class EmptyClickListener implements android.view.View.OnClickListener {
    final SettingListFragment fragment;

    EmptyClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
