/*
 * Opens the article category screen for the fixed category key "meiriyiju" with its shown title,
 * listing the daily lines.
 */
package com.tormevex.etool.cet;

import android.view.View;

import com.tormevex.etool.etata.TataForwardHelper;

/**
 * Opens the list of daily lines.
 */
class CetPlanMoreClickListener implements View.OnClickListener {

    final CetPlanFragment fragment;

    CetPlanMoreClickListener(CetPlanFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        TataForwardHelper.toCategoryActicleActivity(fragment.getActivity(), "meiriyiju", "每日一句");
    }
}
