/*
 * Shows the tapped row's article from MyTingshuFragment's list. The article is taken from the
 * fragment's adapter by position and handed to openArticle, and null items are ignored.
 */
package com.tormevex.etool.tingshu;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.etata.TataActicle;

class ArticleClickListener implements AdapterView.OnItemClickListener {
    final MyTingshuFragment fragment;

    ArticleClickListener(MyTingshuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TataActicle at = fragment.adapter.getItem(position);
        if (at != null)
            fragment.openArticle(at);
    }
}
