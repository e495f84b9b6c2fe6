/*
 * Click handler that opens the feed-to-me screen, using the fragment's current activity, which
 * requires the fragment to be attached.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.settings.SettingsForwardHelper;

class FeedToMeClickListener implements View.OnClickListener {

    final SettingListFragment fragment;

    FeedToMeClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SettingsForwardHelper.toFeedToMeActivity(fragment.getActivity());
    }
}
