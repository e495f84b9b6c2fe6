/*
 * Click handler that opens the message list from the fragment's current activity, so the fragment
 * must be attached.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.msg.MsgForwardHelper;

class MsgClickListener implements View.OnClickListener {

    final SettingListFragment fragment;

    MsgClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MsgForwardHelper.toMsgListActivity(fragment.getActivity());
    }
}
