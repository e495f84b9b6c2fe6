/*
 * Long-press handler for credit rows that returns false, so the press is not consumed.
 */
package com.tormevex.etool.user;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final CreditItemAdapter adapter;

    ItemLongClickListener(CreditItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
