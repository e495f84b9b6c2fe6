package com.tormevex.etool.cet;

import com.github.mikephil.charting.data.Entry;

class CetPlanChartSelectListener implements com.github.mikephil.charting.i.d {

    final CetPlanFragment fragment;

    CetPlanChartSelectListener(CetPlanFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Chart selections are received but ignored; the listener only holds the fragment.
     */
    public void onValueSelected(Entry arg1, int arg2, com.github.mikephil.charting.f.d arg3) {
    }

    public void onNothingSelected() {
    }
}
