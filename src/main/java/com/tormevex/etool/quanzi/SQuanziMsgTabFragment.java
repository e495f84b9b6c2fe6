/*
 * Fragment with a three-page ViewPager of message-list fragments, a tab strip, and three custom
 * headers that follow the current page. Clicking a header moves the pager. Page changes reported
 * through the strip call selectTab, which recolors the three header texts and shows only one
 * underline. initView must run before initTabsValue, because initTabsValue overrides several strip
 * colors that initView sets. A top-right button opens the topic screen.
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

public class SQuanziMsgTabFragment extends Fragment {
    ViewPager contentPager;
    /**
     * Built on the child fragment manager because its pages are nested inside this fragment.
     */
    private mPagerAdapter adapter;
    //view
    private TextView localBookText,webHeadText,strongHeadText;
    private View localTab,selectedLine,selectedLine2,selectedLine3,webTab,strongTab;
    private PagerSlidingTabStrip tabs;

    public SQuanziMsgTabFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = inflater.inflate(R.layout.squanzimsgtab, container, false);
        initView(v);
        //初始化tab的布局
        initTabsValue();

        return v;

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View v) {
        //viewpage
        contentPager = (ViewPager) v.findViewById(R.id.pager);
        adapter = new mPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive; the state adapter removes pages
        // further away and recreates them when needed.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);

        // Links the strip to the pager only after the pager already has its adapter.
        tabs.setViewPager(contentPager);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int position) {
            }

            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        //tab的绑定
        selectedLine = v.findViewById(R.id.selectedLine);
        selectedLine2 = v.findViewById(R.id.selectedLine2);
        selectedLine3 = v.findViewById(R.id.selectedLine3);
        localBookText = (TextView) v.findViewById(R.id.localBookText);
        webHeadText = (TextView) v.findViewById(R.id.webHeadText);
        strongHeadText = (TextView) v.findViewById(R.id.strongHeadText);
        localTab = v.findViewById(R.id.localTab);
        webTab = v.findViewById(R.id.webTab);
        strongTab = v.findViewById(R.id.strongTab);
        localTab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(0);
            }
        });
        webTab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(1);
            }
        });

        strongTab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(2);
            }
        });

        //右上角按钮打开话题页
        View addBtn = v.findViewById(R.id.indexRightBtn);
        addBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                 QuanziForwardHelper.toTopicActivity(getActivity());
            }
        });
        // Sets the headers for page 0 directly instead of waiting for a page-change callback.
        selectTab(0);
        contentPager.setCurrentItem(0);

    }

    /**
     * Any index other than 0 or 1 falls into the else branch and highlights the third header, so
     * callers should pass 0 to 2, the range getCount allows.
     */
    public void selectTab(int index){
        if(index==0){
            localBookText.setTextColor(getResources().getColor(R.color.main_color));
            // The selected header takes main_color from resources, and the other two get a fixed
            // color.
            webHeadText.setTextColor(0xFF808080);
            strongHeadText.setTextColor(0xFF808080);
            selectedLine.setVisibility(View.VISIBLE);
            selectedLine2.setVisibility(View.GONE);
            selectedLine3.setVisibility(View.GONE);
        }else if(index==1){
            webHeadText.setTextColor(getResources().getColor(R.color.main_color));
            strongHeadText.setTextColor(0xFF808080);
            localBookText.setTextColor(0xFF808080);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.VISIBLE);
            selectedLine3.setVisibility(View.GONE);
        }else{
            strongHeadText.setTextColor(getResources().getColor(R.color.main_color));
            webHeadText.setTextColor(0xFF808080);
            localBookText.setTextColor(0xFF808080);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
            selectedLine3.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs after initView and replaces its red indicator and red selected-text colors: the
     * indicator becomes white and the selected text a fixed dark color.
     */
    private void initTabsValue(){
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setBackgroundColor(Color.WHITE);
        // Converts dp to pixels for this screen. At density 2.0, 1 dp gives 2 px here and 5 dp
        // gives 10 px below. The int cast drops any fraction, so 1 dp at density 1.5 gives 1 px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,getResources().getDisplayMetrics()));
        tabs.setSelectedTextColor(0xFF333333);
        tabs.setTextColor(0xFFa0a0a0);
    }
    private class mPagerAdapter extends FragmentStatePagerAdapter {
        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is made each time the adapter asks. Position 0 gives
            // QuanziMsgIndexFragment, 1 gives QuanziMsgHotestIndexFragment, and any other position
            // gives QuanziMsgHighestScoresIndexFragment.
            Fragment fragment = null;
            if (position == 0) {
                fragment = new QuanziMsgIndexFragment();
            } else if(position==1){
                //最热话题
                fragment = new QuanziMsgHotestIndexFragment();
            }else{
                //积分
                fragment = new QuanziMsgHighestScoresIndexFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page returns the same title, whatever its position.
            return "塔塔英语";
        }

        @Override
        public int getCount() {
            // Must match the three headers that selectTab handles and the three branches in
            // getItem.
            return 3;
        }
    }
}
