package com.tormevex.etool.cet;

import com.github.mikephil.charting.data.Entry;

class CetPlanChartSelectHandler implements com.github.mikephil.charting.i.d {

    final CetPlanFragment fragment;

    CetPlanChartSelectHandler(CetPlanFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Selection callbacks are empty, so selecting or clearing a chart value changes nothing.
     */
    public void onValueSelected(Entry arg1, int arg2, com.github.mikephil.charting.f.d arg3) {
    }

    public void onNothingSelected() {
    }
}
