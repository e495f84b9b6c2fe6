/* Stand-in for MPAndroidChart's LineChart: a small View that draws its data's entries as a polyline. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private OnChartValueSelectedListener selectedListener;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(64, 137, 209));
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * This stub only stores the listener and handles no touches, so it never calls it;
     * MPAndroidChart calls onValueSelected or onNothingSelected when the chart is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (data == null || data.getDataSet() == null || data.getDataSet().getYVals() == null)
            return;
        List<Entry> entries = data.getDataSet().getYVals();
        if (entries.isEmpty())
            return;

        int maxIndex = data.getXVals() == null ? 0 : data.getXVals().size() - 1;
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
            maxIndex = Math.max(maxIndex, e.getXIndex());
        }

        float pad = linePaint.getStrokeWidth();
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float width = getWidth() - getPaddingRight() - pad - left;
        float height = getHeight() - getPaddingBottom() - pad - top;

        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = left + (maxIndex == 0 ? width / 2 : width * e.getXIndex() / maxIndex);
            float y = top + (max == min ? height / 2 : height * (max - e.getVal()) / (max - min));
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        canvas.drawPath(path, linePaint);
    }
}
