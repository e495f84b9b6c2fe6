/*
 * Builds a three-page tab screen. A pager creates the primary school, CET and audiobook pages by
 * position, and a sliding tab strip shows TITLES as tab names, with black text and the main colour
 * for the selected tab and the indicator.
 */
package com.tormevex.etool.etata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetIndexFragment;
import com.tormevex.etool.tingshu.TingshuDiscoveryTabFragment;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;

/**
 * The listening pages under a tab strip: primary school, CET and audiobooks.
 */
public class ListenTypeTabFragment extends Fragment {
    /**
     * The order must match getItem's positions; the array's length sets the page count.
     */
    private static final String[] TITLES = {"小学", "四六级", "听书"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listentypetab, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.listentypepager);
        // Uses the child fragment manager because the pages are nested in this fragment; the state
        // adapter may destroy offscreen pages and keep only their saved state.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new XiaoxueTopFragment();
                // Any position past 1 gives the audiobook page; getCount limits positions to 2 at
                // most.
                return position == 1 ? new CetIndexFragment() : new TingshuDiscoveryTabFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.listentypetabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setSelectedTextColorResource(R.color.main_color);
        tabs.setIndicatorColorResource(R.color.main_color);
        tabs.setViewPager(pager);
        return view;
    }
}
