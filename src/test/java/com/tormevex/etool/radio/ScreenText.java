package com.tormevex.etool.radio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helper: the texts an activity's screen shows, one a line, after a layout pass. */
public final class ScreenText {
    public static String of(Activity activity) {
        return of(activity.getWindow().getDecorView());
    }

    /** The texts of a view (laid out again from the root of its window). */
    public static String of(View view) {
        // Lays the window out at a fixed 480x1600. Rows a ListView has never laid out do not exist
        // as child views, so their texts would be missed. Rows beyond that height are missed all
        // the same.
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts count, being TextViews. The '\n' after each text lets callers
        // match a whole text such as "科学\n".
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }

    private ScreenText() {
    }
}
