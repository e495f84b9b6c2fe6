/*
 * Opens the loaded daily line as a "baike" target by its id; dailyLine stays null until it is
 * loaded, so earlier taps do nothing.
 */
package com.tormevex.etool.cet;

import android.view.View;

import com.tormevex.etool.IntentLauncher;

/**
 * Opens the daily line shown, once one has been loaded.
 */
class CetPlanDetailClickListener implements View.OnClickListener {

    final CetPlanFragment fragment;

    CetPlanDetailClickListener(CetPlanFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (fragment.dailyLine != null) {
            IntentLauncher.openTargetInContext(String.valueOf(fragment.dailyLine.getId()), "baike", fragment.getActivity());
        }
    }
}
