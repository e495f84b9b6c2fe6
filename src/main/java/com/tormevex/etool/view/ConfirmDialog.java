/*
 * Holds a context, title and message, and builds and shows a fresh AlertDialog on each call to
 * show. The OK handler reads the listener field at tap time, so whichever listener was set last
 * before the tap is the one that runs.
 */
package com.tormevex.etool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tormevex.etool.R;

/**
 * Asks the user to confirm an action: a title, a message, and OK / cancel. The listener runs on OK.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void handle();
    }

    private final Context context;
    private final String title;
    private final String message;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, OK only closes the dialog; cancel has no handler
                        // and just closes it.
                        if (listener != null) {
                            listener.handle();
                        }
                    }
                })
                .setNegativeButton(R.string.confirm_dialog_cancel, null)
                .show();
    }
}
