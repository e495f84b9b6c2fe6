/*
 * Click handler that opens the favorite baike list, using the fragment's current activity as the
 * context, so the fragment must be attached when the click happens.
 */
package com.tormevex.kouyu;

import android.view.View;

import com.tormevex.etool.baike.BaikeForwardHelper;

class FavoriteBaikeClickListener implements View.OnClickListener {

    final SettingListFragment fragment;

    FavoriteBaikeClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BaikeForwardHelper.toFavoriteBaikeActivity(fragment.getActivity());
    }
}
