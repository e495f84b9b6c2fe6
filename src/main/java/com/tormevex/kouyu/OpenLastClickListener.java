package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.listen.ListenerBrowserActivity;

class OpenLastClickListener implements android.view.View.OnClickListener {
    final IndexFragment fragment;

    OpenLastClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Reopens whatever ListenerBrowserActivity stored as last viewed; the fragment passes no
        // article.
        ListenerBrowserActivity.openLast(fragment.getActivity());
    }
}
