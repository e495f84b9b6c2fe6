/*
 * Holds a CetPlanFragment and receives the chart library's value-selected and nothing-selected
 * callbacks. Both callbacks leave the chart and the fragment unchanged.
 */
package com.tormevex.etool.cet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

class CetPlanChartSelectListener implements OnChartValueSelectedListener {

    final CetPlanFragment fragment;

    CetPlanChartSelectListener(CetPlanFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onValueSelected(Entry arg1, int arg2, Highlight arg3) {
    }

    public void onNothingSelected() {
    }
}
