/*
 * Click handler for the quanzi entry: it sends a logged-out user to the third-party login screen
 * and otherwise opens the quanzi index activity.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.user.UserMan;

class QuanziEntryClickListener implements android.view.View.OnClickListener {
    final SettingListFragment fragment;

    QuanziEntryClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Login state is checked on every click, so after the user logs in, the same button opens
        // the quanzi index without the listener being rebuilt.
        if (UserMan.getInstance().getUser() == null) {
            UserForwardHelper.toThirdLoginActivity(fragment.getActivity());
        } else {
            QuanziForwardHelper.toQuanziIndexActivity(fragment.getActivity(), null);
        }
    }
}
