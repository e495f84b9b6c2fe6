/*
 * Receives the result of loading a category's article list for its fragment. On failure it puts a
 * fixed message in descText and stops the pull-to-refresh spinner. On completion it treats the
 * result as a List, saves it as the day's cache for the fragment's category, shows it, hides the
 * empty view and stops the spinner.
 */
package com.tormevex.etool.tingshu;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataDataMan;

import java.util.List;

class TingshuLoadListener implements HttpModuleHandleListener {
    final TingshuFragment fragment;

    TingshuLoadListener(TingshuFragment fragment) {
        this.fragment = fragment;
    }

    public void onFail(Object tag, String errorMsg) {
        fragment.descText.setText("\u5f53\u524d\u5217\u8868\u6ca1\u6709\u5185\u5bb9");
        fragment.swipeRefresh.setRefreshing(false);
    }

    public void onComplete(Object tag, Object result) {
        List articles_temp = (List) result;
        TataDataMan.getDataMan().saveDailyCacheByCategory(fragment.category, articles_temp);
        fragment.showArticles(articles_temp);
        fragment.emptyView.setVisibility(View.GONE);
        fragment.swipeRefresh.setRefreshing(false);
    }
}
