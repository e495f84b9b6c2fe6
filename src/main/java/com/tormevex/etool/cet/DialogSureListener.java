/*
 * Confirm button of the level dialog: the checked radio button decides the stored CET level, the
 * index fragment refreshes for it, then the dialog closes.
 */
package com.tormevex.etool.cet;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import com.tormevex.etool.R;

/**
 * Keeps the level checked in the dialog, then shows its countdown and articles.
 */
class DialogSureListener implements View.OnClickListener {

    final CetIndexFragment fragment;
    private final RadioGroup radioGroup;
    private final AlertDialog dialog;

    DialogSureListener(CetIndexFragment fragment, RadioGroup radioGroup, AlertDialog dialog) {
        this.fragment = fragment;
        this.radioGroup = radioGroup;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Only btn_0 maps to "cet4"; any other id, including -1 when nothing is checked, gives
        // "cet6".
        CetTypeProvider.getInstance().setCetType(radioGroup.getCheckedRadioButtonId() == R.id.btn_0 ? "cet4" : "cet6");
        fragment.onRefresh();
        dialog.dismiss();
    }
}
