/*
 * Click handler that opens the settings screen from the fragment's current activity, so the
 * fragment must be attached.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.settings.SettingsForwardHelper;

class SettingClickListener implements View.OnClickListener {

    final SettingListFragment fragment;

    SettingClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SettingsForwardHelper.toSettingActivity(fragment.getActivity());
    }
}
