/*
 * Click handler that opens the translate activity from the index fragment's host activity, read at
 * click time through getActivity, which is null while the fragment is detached.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.translate.TranslateForwardHelper;

class TranslateClickListener implements android.view.View.OnClickListener {
    final IndexFragment fragment;

    TranslateClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TranslateForwardHelper.toTranslateActivity(fragment.getActivity());
    }
}
