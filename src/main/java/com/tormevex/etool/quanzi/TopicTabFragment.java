/*
 * Builds the same two-page topic pager and header as the activity, but as a fragment whose view is
 * inflated in onCreateView. initView wires the pager, tab strip and header clicks, then
 * initTabsValue restyles the strip. Page changes call selectTab, which recolors the header labels
 * and swaps the underline views.
 */
package com.tormevex.etool.quanzi;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;

public class TopicTabFragment extends Fragment {

    /**
     * Underline views for the two header tabs; selectTab shows one and hides the other.
     */
    private View selectedLine, selectedLine2;
    private TextView localBookText, webHeadText;
    private View localTab, webTab;

    ViewPager contentPager;
    private mPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.topictab, container, false);

        initView(view);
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

    private void initView(View view) {
        contentPager = (ViewPager) view.findViewById(R.id.topicpager);
        // The child fragment manager makes the page fragments nested under this fragment, so their
        // lifecycle follows this fragment's.
        adapter = new mPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // Two pages with an offscreen limit of 1 means both page fragments stay created while this
        // view exists.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.topictabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);
        // Swipes and header clicks both arrive here, so selectTab keeps the header in step with
        // the current page.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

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


        // These views must be found before selectTab(0) runs at the end of initView.
        selectedLine = view.findViewById(R.id.selectedLine);
        selectedLine2 = view.findViewById(R.id.selectedLine2);

        localBookText = (TextView) view.findViewById(R.id.localBookText);
        webHeadText = (TextView) view.findViewById(R.id.webHeadText);

        localTab = view.findViewById(R.id.localTab);
        webTab = view.findViewById(R.id.webTab);

        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(0);
            }
        });

        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1);
            }
        });

        // Sets the initial header state directly, since the pager is already on page 0.
        this.selectTab(0);
        contentPager.setCurrentItem(0);
    }

    /**
     * Only 0 and 1 change anything; other values leave the header as it was.
     */
    public void selectTab(int pos) {
        if (pos == 0) {
            localBookText.setTextColor(getResources().getColor(R.color.main_color));
            webHeadText.setTextColor(0xFF808080);

            selectedLine.setVisibility(View.VISIBLE);
            selectedLine2.setVisibility(View.GONE);

        } else if (pos == 1) {
            webHeadText.setTextColor(getResources().getColor(R.color.main_color));
            localBookText.setTextColor(0xFF808080);

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Called after initView, so these styles are applied after the resource colors set there; the
     * dp values become pixels by screen density, and the int cast drops any fraction.
     */
    private void initTabsValue() {
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setUnderlineHeight((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        getResources().getDisplayMetrics()));
        tabs.setSelectedTextColor(0xFF333333);
        tabs.setTextColor(0xFFA0A0A0);
    }

    private class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns a fresh fragment for position 0 or 1 and null otherwise; getCount limits the
         * pager to those two positions.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new TopicLastestFragment();
            } else if (position == 1) {
                fragment = new TopicCategoryFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The same title is used for both pages.
            return "示例学堂";
        }
    }
}
