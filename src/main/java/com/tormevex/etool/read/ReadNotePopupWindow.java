/*
 * A PopupWindow subclass whose constructors each pass their arguments unchanged to the matching
 * PopupWindow constructor. ReadNoteDialog creates it through the content-view, width, height and
 * focusable form.
 */
package com.tormevex.etool.read;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class ReadNotePopupWindow extends PopupWindow {
    public ReadNotePopupWindow() {
        super();
    }

    public ReadNotePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReadNotePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadNotePopupWindow(Context context) {
        super(context);
    }

    public ReadNotePopupWindow(int width, int height) {
        super(width, height);
    }

    public ReadNotePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public ReadNotePopupWindow(View contentView) {
        super(contentView);
    }

    /**
     * Only delegates; the content-view tap in ReadNoteDialog reaches the platform dismiss through
     * this override.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
