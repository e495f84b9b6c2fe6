/*
 * Wraps a ReadNotePopupWindow built from the read_note_dialog layout, sized to fill its parent,
 * with a transparent background. The constructor inflates and wires the window right away, so show
 * can be called as soon as the object exists. show places the window at absolute coordinates in
 * the anchor's window, then turns on focus and outside touches and calls update to apply them.
 */
package com.tormevex.etool.read;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevex.etool.R;

/**
 * Full-screen popup whose whole content view dismisses it on tap. Only context, title and url are
 * kept; wmheader is unused.
 */
public class ReadNoteDialog {
    private String title;
    private String url;
    private Activity context;
    ReadNotePopupWindow popupWindow;
    private Bitmap shareBitMap;

    public ReadNoteDialog(Activity context, String title, String wmheader, String url) {
        this.context = context;
        this.title = title;
        this.url = url;
        initPopWindow();
    }



    public void show(View anchor, int xPos, int yPos, int barHeight) {
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // update is needed because focus and outside-touch flags changed after showAtLocation only
        // reach a window that is already showing once it is updated.
        popupWindow.update();
    }

    private void initPopWindow() {
        final View view = LayoutInflater.from(context).inflate(R.layout.read_note_dialog, null);
        popupWindow = new ReadNotePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Transparent so the screen underneath stays visible; on older Android versions a non-null
        // background is also what lets outside touches and Back dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set in the line above the listener, so it is never null when a tap
                // arrives.
                popupWindow.dismiss();
            }
        });
    }
}
