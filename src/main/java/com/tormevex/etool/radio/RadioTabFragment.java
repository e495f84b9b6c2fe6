/*
 * Shows two radio pages in a ViewPager, MyRadioFragment at position 0 and RadioMallFragment at 1,
 * under a PagerSlidingTabStrip and a pair of header views that mirror the selection. onCreateView
 * inflates the layout, and initView builds the pager, tabs and headers and opens on page 1.
 * initTabsValue then restyles the strip. initView also registers with the default EventBus and
 * starts a Timer, and onDestroyView undoes both, so each new view registers and schedules again.
 */
package com.tormevex.etool.radio;

import android.annotation.SuppressLint;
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
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tencent.mm.sdk.platformtools.Log;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class RadioTabFragment extends Fragment {

    private PagerSlidingTabStrip tabs;
    ViewPager contentPager;

    mPagerAdapter adapter;
    Fragment currentTab;

    private View localTab;

    private View webTab;

    private TextView localBookText;
    private TextView webHeadText;
    private View selectedLine;
    private View selectedLine2;
    private Timer timer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.radiotab, container,
                false);
        initView(rootView);
        initTabsValue();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds a fresh fragment on each getItem call: position 0 gives MyRadioFragment and any other
     * position gives RadioMallFragment. Every page reports the same title.
     */
    class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;

            if (i == 0) {
                fragment = new MyRadioFragment();
            } else {
                fragment = new RadioMallFragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return "test";
        }


    }

    private void initView(View root) {
        contentPager = (ViewPager) root.findViewById(R.id.pager);
        adapter = new mPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // A limit of 1 keeps the page beside the current one alive, which with two pages keeps
        // both.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);

        // Unregistered in onDestroyView.
        EventBus.getDefault().register(this);


        // This timer's task is empty. It is cancelled in onDestroyView and started again with the
        // next view.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

            }
        }, 0, 1000);

        selectedLine = root.findViewById(R.id.selectedLine);
        selectedLine2 = root.findViewById(R.id.selectedLine2);

        tabs = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);
        // Page changes reach this listener through the strip. Each selection stores the page
        // fragment in currentTab and recolours the headers.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // instantiateItem hands back the page the pager already holds for this position.
                currentTab = (Fragment) adapter.instantiateItem(contentPager, i);
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }


        });
        // getItem builds a new MyRadioFragment rather than returning the one the pager shows.
        // currentTab refers to the pager's own fragment only after the first onPageSelected.
        currentTab = adapter.getItem(0);

        localBookText = (TextView) root.findViewById(R.id.localBookText);
        webHeadText = (TextView) root.findViewById(R.id.webHeadText);
        localTab = root.findViewById(R.id.localTab);
        webTab = root.findViewById(R.id.webTab);

        // The header views only move the pager; the page listener then updates the headers.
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

        // Opens on the second page, and selectTab(1) sets the headers directly to match.
        contentPager.setCurrentItem(1);

        selectTab(1);

        // The returned instance is not kept.
        RecognitionDataMan.getDataMan();
    }

    /**
     * Index 0 highlights localBookText in main_color and shows selectedLine; any other index
     * highlights webHeadText and shows selectedLine2. The other header text turns grey.
     */
    public void selectTab(int i) {
        if (i == 0) {
            localBookText.setTextColor(getResources().getColor(R.color.main_color));
            webHeadText.setTextColor(0xFF808080);
            selectedLine.setVisibility(View.VISIBLE);
            selectedLine2.setVisibility(View.GONE);
        } else {
            localBookText.setTextColor(0xFF808080);
            webHeadText.setTextColor(getResources().getColor(R.color.main_color));

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus 2 rejects register(this) for a class with no public onEvent method. This one takes
     * any posted String, such as the browser's "refresh" ticks, and ignores it.
     */
    public void onEventMainThread(String action) {

    }


    /**
     * Runs after initView and overrides part of its styling with a white indicator, transparent
     * divider and white background. Heights are given in dp and truncated to whole pixels; at
     * density 2.0 the underline is 2 px and the indicator 10 px.
     */
    @SuppressLint("ResourceAsColor")
    private void initTabsValue() {
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setBackgroundColor(Color.WHITE);

        // 设置Tab下划线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                        .getDisplayMetrics()));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                        .getDisplayMetrics()));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(getResources().getColor(R.color.main_color));
        // Unselected tab text becomes light grey, replacing the black set in initView.
        tabs.setTextColor(0xFFA0A0A0);


        // Logs currentTab and the pager at warning level once setup is done.
        Log.w("ttttttttttt", currentTab + "====init=======" + contentPager + "=");
    }

}
