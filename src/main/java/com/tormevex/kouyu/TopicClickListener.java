/*
 * Click handler that opens the quanzi topic screen from the fragment's current activity, so the
 * fragment must be attached.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.quanzi.QuanziForwardHelper;

class TopicClickListener implements View.OnClickListener {

    final SettingListFragment fragment;

    TopicClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        QuanziForwardHelper.toTopicActivity(fragment.getActivity());
    }
}
