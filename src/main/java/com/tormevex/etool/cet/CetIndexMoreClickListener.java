package com.tormevex.etool.cet;

import android.view.View;

/**
 * "More" on the countdown header: choose the exam level.
 */
class CetIndexMoreClickListener implements View.OnClickListener {

    final CetIndexFragment fragment;

    CetIndexMoreClickListener(CetIndexFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only opens the fragment's dialog; the dialog does the choosing.
     */
    public void onClick(View v) {
        fragment.showSetDialog();
    }
}
