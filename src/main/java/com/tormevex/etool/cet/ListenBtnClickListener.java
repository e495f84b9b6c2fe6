/*
 * Click handler that opens the listening category screen for the stored CET level.
 */
package com.tormevex.etool.cet;

import android.view.View;

import com.tormevex.etool.listen.ListenForwardHelper;

/**
 * Opens the listening menus of the chosen level.
 */
class ListenBtnClickListener implements View.OnClickListener {

    final CetIndexFragment fragment;

    ListenBtnClickListener(CetIndexFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        String type = CetTypeProvider.getInstance().getCetType();
        // A case-insensitive "cet4" gives the label "四级"; anything else, null included, gives
        // "六级".
        ListenForwardHelper.toListenCategoryActivity(fragment.getActivity(), "cet4".equalsIgnoreCase(type) ? "四级" : "六级");
    }
}
