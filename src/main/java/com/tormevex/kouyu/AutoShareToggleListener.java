/*
 * Each click flips the auto-share setting for practice voice in KouyuDataMan and sets the
 * fragment's label to describe the new state.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.kouyu.KouyuDataMan;

class AutoShareToggleListener implements View.OnClickListener {

    final SettingListFragment fragment;

    AutoShareToggleListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The branch is chosen from the flag read before the toggle, so the text set in each
        // branch names the state just switched to.
        if (KouyuDataMan.getDataMan().isAuotoShareVoice()) {
            KouyuDataMan.getDataMan().closeAuotoShareVoice();
            fragment.autoShareText.setText("已关闭自动口语练习分享");
        } else {
            KouyuDataMan.getDataMan().openAuotoShareVoice();
            fragment.autoShareText.setText("已开启自动练习分享");
        }
    }
}
