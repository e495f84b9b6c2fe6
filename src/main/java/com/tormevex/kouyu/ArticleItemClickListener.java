/*
 * Opens the tapped article from the index list in the listening browser by looking up the tapped
 * position in the fragment's adapter.
 */
package com.tormevex.kouyu;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;

class ArticleItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final IndexFragment fragment;

    ArticleItemClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
        // the list has a header row, so positions are shifted by one
        ListenActicle acticle = fragment.adapter.getArticle(position - 1);
        // A tap on the header gives position 0, so index -1, which getArticle turns into null; the
        // header tap therefore does nothing.
        if (acticle != null) {
            ListenerBrowserTabForwardHelper.open(acticle, fragment.getActivity());
        }
    }
}
