/*
 * Cancel button handler: a click dismisses the given dialog and changes nothing else.
 */
package com.tormevex.etool.cet;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

    final CetIndexFragment fragment;
    private final AlertDialog dialog;

    DialogCancelListener(CetIndexFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Nothing is saved, unlike the confirm path.
        dialog.dismiss();
    }
}
