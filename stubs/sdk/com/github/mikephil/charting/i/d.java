/* Stand-in for MPAndroidChart's OnChartValueSelectedListener (2.x form), under the short name the app imports (com.github.mikephil.charting.i.d). */
package com.github.mikephil.charting.i;

import com.github.mikephil.charting.data.Entry;

public interface d {

    void onValueSelected(Entry e, int dataSetIndex, com.github.mikephil.charting.f.d h);

    void onNothingSelected();
}
