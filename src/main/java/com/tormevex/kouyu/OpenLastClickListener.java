package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;

class OpenLastClickListener implements android.view.View.OnClickListener {
    final IndexFragment fragment;

    OpenLastClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Reopens whatever the player stored as last played; the fragment passes no
        // article.
        ListenerBrowserTabForwardHelper.openLast(fragment.getActivity());
    }
}
