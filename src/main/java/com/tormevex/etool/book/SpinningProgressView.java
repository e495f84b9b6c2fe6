package com.tormevex.etool.book;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tormevex.etool.R;

/**
 * A spinner laid over a view while something loads; dismiss() removes it. A click listener set on
 * it gets the taps on the overlay.
 */
public class SpinningProgressView extends FrameLayout {

    private PopupWindow popup;
    private boolean dismissed;

    public SpinningProgressView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.spinning_progress_bg));
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Covers the anchor with the spinner, once the anchor is in its window. */
    public void show(final View anchor) {
        // Reset here so a show that follows an earlier dismiss works again.
        dismissed = false;
        // Posted so the anchor is laid out and has a size. The check below drops the popup if
        // dismiss came first or the anchor has left its window.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (dismissed || anchor.getWindowToken() == null) {
                    return;
                }
                // Sized to the anchor and placed at its window position, so the overlay covers
                // exactly the anchor.
                popup = new PopupWindow(SpinningProgressView.this, anchor.getWidth(), anchor.getHeight());
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        });
    }

    public void dismiss() {
        dismissed = true;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
