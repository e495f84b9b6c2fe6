/*
 * Builds a line chart from "label:value" strings: each string becomes one x-axis label and one
 * point, then the data and a selection listener go onto the chart.
 */
package com.tormevex.etool.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the plan screens' line charts.
 */
public class ChartHelper {
    /** Each point is "label:value", e.g. "06-01:3", in order along the x axis. */
    public static void showLineChart(List<String> data, LineChart chart, Context context, OnChartValueSelectedListener listener) {
        List<String> labels = new ArrayList<String>();
        List<Entry> entries = new ArrayList<Entry>();
        for (String point : data) {
            // The split uses the last colon, so "a:b:5" gives label "a:b" and value 5.
            int colon = point.lastIndexOf(':');
            labels.add(point.substring(0, colon));
            // The x index is the entry count before adding (0, 1, 2 and so on), so each point
            // lines up with its label by position.
            entries.add(new Entry(Float.parseFloat(point.substring(colon + 1)), entries.size()));
        }
        chart.setData(new LineData(labels, new LineDataSet(entries, "")));
        chart.setOnChartValueSelectedListener(listener);
    }
}
