package com.tormevex.etool.tingshu;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.etata.TataActicle;

/**
 * Opens the tapped article; positions outside the adapter's range are ignored.
 */
class TingshuItemClickListener implements AdapterView.OnItemClickListener {
    final TingshuFragment fragment;

    TingshuItemClickListener(TingshuFragment f) {
        this.fragment = f;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TataActicle temp = fragment.adapter.getItem(position);
        // getItem returns null for out-of-range positions, such as a header or footer row.
        if (temp != null) {
            fragment.openArticle(temp);
        }
    }
}
