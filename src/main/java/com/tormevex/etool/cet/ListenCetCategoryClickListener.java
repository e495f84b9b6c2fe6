package com.tormevex.etool.cet;

import android.view.View;

import com.tormevex.etool.listen.ListenForwardHelper;

class ListenCetCategoryClickListener implements View.OnClickListener {

    final ListenCetActivity activity;

    ListenCetCategoryClickListener(ListenCetActivity arg1) {
        super();
        this.activity = arg1;
    }

    public void onClick(View arg3) {
        // Only cet4, cet6 and gaokao (case-insensitive) open a category; any other exam type does
        // nothing.
        String v0 = CetTypeProvider.getInstance().getCetType();
        if(v0.equalsIgnoreCase("cet4")) {
            ListenForwardHelper.toListenCategoryActivity(this.activity, "四级");
        }
        else if(v0.equalsIgnoreCase("cet6")) {
            ListenForwardHelper.toListenCategoryActivity(this.activity, "六级");
        }
        else if(v0.equalsIgnoreCase("gaokao")) {
            ListenForwardHelper.toListenCategoryActivity(this.activity, "高考");
        }
    }
}
