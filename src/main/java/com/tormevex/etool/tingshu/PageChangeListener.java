package com.tormevex.etool.tingshu;

import android.support.v4.view.ViewPager;

/**
 * Keeps the custom tabs in step with swipes.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TingshuDiscoveryTabFragment fragment;

    PageChangeListener(TingshuDiscoveryTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int arg0) {
        // getItem builds a new fragment here, not the page the pager is showing.
        this.fragment.currentFragment = this.fragment.pagerAdapter.getItem(arg0);
        this.fragment.selectTab(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
