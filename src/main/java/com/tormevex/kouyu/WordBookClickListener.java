/*
 * Click handler that opens the word book from the fragment's current activity, so the fragment
 * must be attached.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.wordbook.WordBookForwardHelper;

class WordBookClickListener implements View.OnClickListener {

    final SettingListFragment fragment;

    WordBookClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        WordBookForwardHelper.toWordBookActivity(fragment.getActivity());
    }
}
