/*
 * Click handler that opens the index fragment's featured article in the listening browser.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;

class BrowserClickListener implements android.view.View.OnClickListener {
    final IndexFragment fragment;

    BrowserClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // featuredArticle is read at click time, so a click made before it is set does nothing.
        if (fragment.featuredArticle != null) {
            ListenerBrowserTabForwardHelper.open(fragment.featuredArticle, fragment.getActivity());
        }
    }
}
