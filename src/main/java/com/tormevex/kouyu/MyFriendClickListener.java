/*
 * Click handler that opens QuanziForwardHelper's my-friend activity for the quanzi profile of the
 * logged-in user, looked up by the user's open id.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.quanzi.QuanziDataMan;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.quanzi.UserProfile;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;

class MyFriendClickListener implements android.view.View.OnClickListener {
    final SettingListFragment fragment;

    MyFriendClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        User user = UserMan.getInstance().getUser();
        // Nothing happens when no user is logged in, when no profile is found for the open id, or
        // when the profile's user id is 0.
        if (user != null) {
            UserProfile userprofile = QuanziDataMan.getDataMan().getUserProfile(user.getOpenId());
            if (userprofile != null && userprofile.getUserId() != 0L) {
                // The numeric user id is passed on as its decimal string, so 1234 becomes "1234".
                QuanziForwardHelper.toQuanziMyFriendActivity(fragment.getActivity(), String.valueOf(userprofile.getUserId()));
            }
        }
    }
}
