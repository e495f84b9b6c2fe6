/*
 * Opens the tapped reading article of the CET plan list in the reader browser.
 */
package com.tormevex.etool.cet;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.read.ReadActicle;
import com.tormevex.etool.read.ReadBrowserActivity;

class CetPlanItemClickListener implements AdapterView.OnItemClickListener {

    final CetPlanFragment fragment;

    CetPlanItemClickListener(CetPlanFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has one header row
        ReadActicle read = fragment.adapter.getItem(position - 1);
        // Because of the header row, position 1 is adapter item 0; a row with no article opens
        // nothing.
        if (read != null) {
            ReadBrowserActivity.open(read, fragment.getActivity());
        }
    }
}
