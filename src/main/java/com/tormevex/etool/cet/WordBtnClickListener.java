/*
 * Click handler that opens the word book menu from the fragment's host activity.
 */
package com.tormevex.etool.cet;

import android.view.View;

import com.tormevex.etool.wordbook.WordBookForwardHelper;

/**
 * Opens the word books.
 */
class WordBtnClickListener implements View.OnClickListener {

    final CetIndexFragment fragment;

    WordBtnClickListener(CetIndexFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // Unlike the listen button, no CET level is passed.
        WordBookForwardHelper.toWordBookMenuActivity(fragment.getActivity());
    }
}
