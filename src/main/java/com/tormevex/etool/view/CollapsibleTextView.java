/*
 * Builds a vertical pair of a text view and a toggle label. setDesc lays the text out at full
 * height, then after layout decides whether the toggle is needed. showState applies the current
 * expanded flag to both the text's line limit and the toggle's label.
 */
package com.tormevex.etool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;

/**
 * A text shown in a few lines at most; when it is longer, a "展开" toggle below shows it whole and
 * "收起" folds it back.
 */
public class CollapsibleTextView extends LinearLayout {

    /**
     * Only texts of more than this many lines get the toggle; a text of exactly four lines shows
     * whole with no toggle.
     */
    private static final int COLLAPSED_LINES = 4;

    private final TextView descView;
    private final TextView toggleView;
    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        descView.setTextColor(getResources().getColor(R.color.comment_text_body));
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(getResources().getColor(R.color.main_color));
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state; new text passed to setDesc always starts collapsed.
                expanded = !expanded;
                showState();
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDesc(CharSequence text, TextView.BufferType type) {
        expanded = false;
        // The limit is lifted before the text is set so that getLineCount reports the full count,
        // not one capped at the previous collapsed limit.
        descView.setMaxLines(Integer.MAX_VALUE);
        descView.setText(text, type);
        // The line count is known once the text has been laid out.
        descView.post(new Runnable() {
            @Override
            public void run() {
                // For example, a seven-line text makes the toggle visible and is cut to four
                // lines, while a three-line text hides the toggle and the four-line limit has no
                // visible effect.
                toggleView.setVisibility(descView.getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE);
                showState();
            }
        });
    }

    private void showState() {
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? R.string.collapsible_collapse : R.string.collapsible_expand);
    }
}
