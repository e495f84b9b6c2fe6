/*
 * Click handler that asks AppHelper to share the app from the fragment's current activity.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.app.AppHelper;

class ShareClickListener implements View.OnClickListener {

    final SettingListFragment fragment;

    ShareClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppHelper.shareApp(fragment.getActivity());
    }
}
