package com.tormevex.kouyu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Pages come from a fixed list; the state adapter may destroy fragments off-screen and add them again
 * with their saved state, so each call hands a new fragment of the listed page's class.
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragments;

    public FragmentTabAdapter(final FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Guards only the upper bound; a negative position still throws from List.get.
        if (position >= fragments.size()) {
            return null;
        }
        try {
            return fragments.get(position).getClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The page-change callbacks are empty; registering this adapter as a listener has no effect.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
