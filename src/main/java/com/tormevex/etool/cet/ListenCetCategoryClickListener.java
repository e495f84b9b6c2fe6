/*
 * On a click, reads the current exam type from CetTypeProvider and opens the listening category
 * screen with that level's Chinese label. Any type other than cet4, cet6 or gaokao opens nothing.
 */
package com.tormevex.etool.cet;

import android.view.View;

import com.tormevex.etool.listen.ListenForwardHelper;

class ListenCetCategoryClickListener implements View.OnClickListener {

    final ListenCetActivity activity;

    ListenCetCategoryClickListener(ListenCetActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View arg3) {
        String cetType = CetTypeProvider.getInstance().getCetType();
        // The match ignores case, so "CET4" opens the same category as "cet4".
        if(cetType.equalsIgnoreCase("cet4")) {
            ListenForwardHelper.toListenCategoryActivity(this.activity, "四级");
        }
        else if(cetType.equalsIgnoreCase("cet6")) {
            ListenForwardHelper.toListenCategoryActivity(this.activity, "六级");
        }
        else if(cetType.equalsIgnoreCase("gaokao")) {
            ListenForwardHelper.toListenCategoryActivity(this.activity, "高考");
        }
    }
}
