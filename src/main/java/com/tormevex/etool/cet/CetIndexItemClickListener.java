/*
 * Opens the article tapped in the CET index list.
 */
package com.tormevex.etool.cet;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.etata.TataActicle;

class CetIndexItemClickListener implements AdapterView.OnItemClickListener {

    final CetIndexFragment fragment;

    CetIndexItemClickListener(CetIndexFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The position counts the two header rows, so the adapter index is the position minus 2.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has two header rows
        TataActicle acticle = fragment.adapter.getItem(position - 2);
        // Nothing opens when the adapter gives no article for the tapped row.
        if (acticle != null) {
            fragment.openActicle(acticle);
        }
    }
}
