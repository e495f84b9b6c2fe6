package com.tormevex.etool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view kept by the audio menu screens for a sound visualizer; they only hold it.
 */
public class BaseVisualizerView extends View {

    /**
     * Draws nothing itself; both constructors only pass through to View.
     */
    public BaseVisualizerView(Context context) {
        super(context);
    }

    public BaseVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
