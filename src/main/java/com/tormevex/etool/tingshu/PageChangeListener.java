/*
 * Keeps TingshuDiscoveryTabFragment in step with the pager. On each page change it records the
 * page now shown as currentFragment and highlights the matching tab in the custom tab row.
 */
package com.tormevex.etool.tingshu;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TingshuDiscoveryTabFragment fragment;

    PageChangeListener(TingshuDiscoveryTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int arg0) {
        // instantiateItem hands back the page the pager already holds for this position.
        this.fragment.currentFragment = (Fragment) this.fragment.pagerAdapter.instantiateItem(this.fragment.pager, arg0);
        this.fragment.selectTab(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
