/*
 * Shows three pages in a ViewPager under a row of three custom tab views, plus a
 * PagerSlidingTabStrip bound to the same pager. Tapping a tab view moves the pager, and page
 * changes seen through the strip call selectTab to restyle the tab views, so the pager index and
 * the tab highlight stay in step. The index mapping is fixed: 0 is the web tab and the listening
 * page, 1 the read tab and the reading page, 2 the local tab and the video page. initView must run
 * before initTabsValue, whose settings override colors set in initView.
 */
package com.tormevex.etool.etata;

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
import com.tormevex.etool.baike.BaikeIndexFragment;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;

public class TataTabFragment extends Fragment {
    private mPagerAdapter adapter;

    private PagerSlidingTabStrip tabs;
    ViewPager contentPager;

    private View localTab;
    private View webTab;
    private View readTab;

    private TextView webHeadText;
    private TextView localBookText;
    private TextView readText;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = layoutInflater.inflate(R.layout.etatatab, container, false);
        initView(root);
        initTabsValue();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View root) {
        contentPager = (ViewPager) root.findViewById(R.id.etatapager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        adapter = new mPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // With a limit of 1 and three pages, sitting on page 0 keeps page 1 alive while page 2 may
        // be destroyed; its state is saved and getItem builds a new fragment when it returns.
        contentPager.setOffscreenPageLimit(1);
        tabs = (PagerSlidingTabStrip) root.findViewById(R.id.etatatabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);
        // Page selection is observed through the strip bound to this pager; only onPageSelected
        // acts, keeping the tab views in step with swipes.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

                selectTab(arg0);
            }

        });

        localBookText = (TextView) root.findViewById(R.id.localBookText);
        webHeadText = (TextView) root.findViewById(R.id.webHeadText);
        readText = (TextView) root.findViewById(R.id.readText);

        localTab = root.findViewById(R.id.localTab);
        webTab = root.findViewById(R.id.webTab);
        readTab = root.findViewById(R.id.readTab);

        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local tab maps to page 2, not 1, matching the order in
                // mPagerAdapter.getItem.
                contentPager.setCurrentItem(2);
            }
        });

        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(0);
            }
        });

        readTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1);
            }
        });
        // Called by hand because setting page 0 while it is already current raises no
        // page-selected event, so the listener would never style the first tab.
        selectTab(0);
        contentPager.setCurrentItem(0);
    }

    public void selectTab(int index) {

        // The selected tab gets dark text and the btn_tab_selected background, the other two get
        // gray text on white; an index outside 0 to 2 changes nothing.
        if (index == 0) {
            webHeadText.setTextColor(0xff333333);
            localBookText.setTextColor(0xff808080);
            readText.setTextColor(0xff808080);
            webHeadText.setBackgroundResource(R.drawable.btn_tab_selected);
            localBookText.setBackgroundColor(0xffffffff);
            readText.setBackgroundColor(0xffffffff);
        } else if (index == 2) {
            localBookText.setTextColor(0xff333333);
            webHeadText.setTextColor(0xff808080);
            readText.setTextColor(0xff808080);
            webHeadText.setBackgroundColor(0xffffffff);
            localBookText.setBackgroundResource(R.drawable.btn_tab_selected);
            readText.setBackgroundColor(0xffffffff);
        } else if (index == 1) {
            localBookText.setTextColor(0xff808080);
            webHeadText.setTextColor(0xff808080);
            readText.setTextColor(0xff333333);
            webHeadText.setBackgroundColor(0xffffffff);
            localBookText.setBackgroundColor(0xffffffff);
            readText.setBackgroundResource(R.drawable.btn_tab_selected);
        }
    }

    private void initTabsValue() {

        // These calls run after initView, so they replace the red indicator, the divider color and
        // the text colors set there.
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(0x00000000);
        tabs.setBackgroundColor(Color.WHITE);

        // set height
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics()));
        // applyDimension converts dp to pixels and the cast truncates: at density 1.5 the
        // underline is 1 px (from 1.5) and the indicator 7 px (from 7.5).
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                .getDisplayMetrics()));

        tabs.setSelectedTextColor(0xff333333);
        tabs.setTextColor(0xffa0a0a0);
    }

    private class mPagerAdapter extends FragmentStatePagerAdapter {
        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 fall through to null; getCount keeps the pager from asking
            // for them.
            Fragment page = null;
            if (position == 0) {
                page = new ListenTypeTabFragment();
            }else if(position == 2){
                page = new BaikeIndexFragment("video",1);
            } else if (position == 1) {
                page = new ReadTypeTabFragment();
            }

            return page;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page reports the same fixed title.
            return "示例应用";
        }
    }

}
