/*
 * Hosts a three-page swipeable pager filled by a nested FragmentStatePagerAdapter, with a custom
 * three-part header kept in step with it. Page changes reported through the tab strip's listener
 * go to selectTab, which recolors the header texts and shows one underline view; tapping a header
 * part only moves the pager to its page. The header views must be looked up before selectTab first
 * runs. The strip styling in initTabsValue is applied after the resource colors set in initView,
 * and the pager opens on the middle page.
 */
package com.tormevex.etool.etata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.BookMallFragment;
import com.tormevex.etool.read.ReadIndexFragment;
import com.tormevex.etool.read.ReadIndexListFragment;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;

public class ReadTypeTabFragment extends Fragment {

    ViewPager contentPager;

    private mPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;

    public ReadTypeTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.readtypetab, container, false);
        initView(view);
        // Runs after initView, so its colors and heights are set after the resource-based ones
        // chosen there, such as the indicator color.
        initTabsValue();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private View selectedLine, selectedLine2, selectedLine3;
    private TextView localBookText, webHeadText, strongHeadText;
    private View localTab, webTab, strongTab;

    private void initView(View view) {
        contentPager = (ViewPager) view.findViewById(R.id.readtypepager);
        adapter = new mPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // With three pages and the middle one current, a limit of one keeps all three pages alive;
        // from an end page only its neighbour is kept.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.readtypetabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);

        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);

        tabs.setViewPager(contentPager);
        tabs.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                selectTab(arg0);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // These lookups must come before the selectTab call below, which dereferences every one of
        // them.
        selectedLine = view.findViewById(R.id.selectedLine);
        selectedLine2 = view.findViewById(R.id.selectedLine2);
        selectedLine3 = view.findViewById(R.id.selectedLine3);
        localBookText = (TextView) view.findViewById(R.id.localBookText);
        webHeadText = (TextView) view.findViewById(R.id.webHeadText);
        strongHeadText = (TextView) view.findViewById(R.id.strongHeadText);

        localTab = view.findViewById(R.id.localTab);
        webTab = view.findViewById(R.id.webTab);
        strongTab = view.findViewById(R.id.strongTab);

        // Each header part only moves the pager to page 0, 1 or 2; highlighting is left to
        // selectTab.
        localTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(0);
            }
        });

        webTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1);
            }
        });

        strongTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(2);
            }
        });

        // The header is highlighted directly rather than waiting for a page callback, and the
        // pager then opens on page 1, the middle page.
        selectTab(1);
        contentPager.setCurrentItem(1);
    }

    /**
     * Highlights exactly one header part: its text takes the main color, the other two get a fixed
     * color, and only its underline view is visible. Index 0 and index 1 map to the first two
     * parts; any other value, including a negative one, selects the third.
     */
    public void selectTab(int index) {
        if (index == 0) {
            localBookText.setTextColor(getResources().getColor(R.color.main_color));
            webHeadText.setTextColor(0xff808080);
            strongHeadText.setTextColor(0xff808080);

            selectedLine.setVisibility(View.VISIBLE);
            selectedLine2.setVisibility(View.GONE);
            selectedLine3.setVisibility(View.GONE);
        } else if (index == 1) {
            webHeadText.setTextColor(getResources().getColor(R.color.main_color));
            strongHeadText.setTextColor(0xff808080);
            localBookText.setTextColor(0xff808080);

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.VISIBLE);
            selectedLine3.setVisibility(View.GONE);
        } else {
            strongHeadText.setTextColor(getResources().getColor(R.color.main_color));
            webHeadText.setTextColor(0xff808080);
            localBookText.setTextColor(0xff808080);

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
            selectedLine3.setVisibility(View.VISIBLE);
        }
    }

    private void initTabsValue() {
        tabs.setIndicatorColor(0xffffffff);
        tabs.setDividerColor(0);

        tabs.setBackgroundColor(0xffffffff);
        // Sizes are converted from dp to pixels and truncated by the int cast; at a density of
        // 1.5, 1 dp gives 1 px and 5 dp gives 7 px (7.5 truncated).
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                .getDisplayMetrics()));

        tabs.setSelectedTextColor(0xff333333);
        tabs.setTextColor(0xffa0a0a0);
    }

    /**
     * Creates a fresh page fragment whenever the pager asks for one; the state adapter may destroy
     * distant pages and later rebuild them through getItem.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position gets the same title string.
            return "精选阅读";
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // The checks map position 0, 2 and 1 to their pages; a position outside 0..2 would
            // return null, and getCount limits the pager to those three.
            Fragment fragment = null;
            if (position == 0) {
                fragment = new BookMallFragment();
            } else if (position == 2) {
                fragment = new ReadIndexFragment();
            } else if (position == 1) {
                fragment = new ReadIndexListFragment();
            }
            return fragment;
        }

    }

}
