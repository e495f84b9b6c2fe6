/*
 * Hosts the listen discovery screen: a row of custom tabs above a ViewPager with one
 * TingshuFragment per menu. Menus are read from TingshuDataMan.getMenus when the view is created,
 * and they fix the tab arrays, the tab views and the pager's page count. The server request on the
 * first resume only refreshes the cached menus for the next view. Tab taps set the pager item
 * through TabClickListener. Page changes reach selectTab through PageChangeListener, which also
 * records currentFragment. While the view exists, a Timer posts a seekbar refresh event each
 * second.
 */
package com.tormevex.etool.tingshu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TingshuDiscoveryTabFragment extends Fragment {
    ViewPager pager;
    TabPagerAdapter pagerAdapter;
    Fragment currentFragment;

    private LinearLayout tabContainer;
    private HorizontalScrollView tabScroll;
    private TextView[] tabTexts;
    private View[] tabLines;
    private View[] tabViews;

    private PagerSlidingTabStrip tabStrip;

    /**
     * Cleared on the first onResume, so the menu request is sent once per fragment instance.
     */
    private boolean initialized = true;
    private List<TingshuMenu> menus = new ArrayList<TingshuMenu>();
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.tingshutab, container, false);

        tabContainer = (LinearLayout) rootView.findViewById(R.id.headTab);
        tabScroll = (HorizontalScrollView) rootView.findViewById(R.id.scrollView);

        menus = TingshuDataMan.getInstance().getMenus();
        // The three arrays are sized before initViews, because addTabs fills them by menu index
        // and selectTab reads them.
        tabTexts = new TextView[menus.size()];
        tabLines = new View[menus.size()];
        tabViews = new View[menus.size()];

        initViews(rootView);

        styleTabStrip();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (initialized) {
            initialized = false;
            requestMenus();
        }
    }

    private void requestMenus() {
        TingshuDataMan.getInstance().queryMenus(new DiscoveryListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View rootView) {
        pager = (ViewPager) rootView.findViewById(R.id.pager);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        pager.setAdapter(pagerAdapter);
        // One page on each side of the current one is kept alive.
        pager.setOffscreenPageLimit(1);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setTextColorResource(R.color.black);
        tabStrip.setDividerColorResource(R.color.common_list_divider);
        tabStrip.setIndicatorColorResource(R.color.red);
        tabStrip.setSelectedTextColorResource(R.color.red);

        tabStrip.setViewPager(pager);

        // The timer below posts "refresh_seekbar" every 1000 ms, starting at once. It is cancelled
        // in onDestroyView and started again with the next view.
        timer = new Timer();
        timer.schedule(new RefreshSeekbarTask(this), 0, 1000);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setTextColorResource(R.color.black);
        tabStrip.setDividerColorResource(R.color.common_list_divider);
        tabStrip.setIndicatorColorResource(R.color.red);
        tabStrip.setSelectedTextColorResource(R.color.red);

        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(new PageChangeListener(this));

        addTabs();

        currentFragment = pagerAdapter.getItem(0);
        // The pager starts on position 1, the second menu, and selectTab highlights that tab
        // directly.
        pager.setCurrentItem(1);
        selectTab(1);

        RecognitionDataMan.getDataMan();
    }

    private void addTabs() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        int i = 0;
        // i counts menus in list order, so tab i, its click index and pager page i all belong to
        // the same menu.
        for (TingshuMenu menu : menus) {
            View tab = inflater.inflate(R.layout.tingshutab_item, tabContainer,
                    false);
            TextView tabText = (TextView) tab.findViewById(R.id.headText);
            tabText.setText(menu.getTitle());

            tabTexts[i] = tabText;

            View line = tab.findViewById(R.id.selectedLine);

            tabLines[i] = line;
            tabViews[i] = tab;

            tab.setOnClickListener(new TabClickListener(this, i));

            tabContainer.addView(tab);
            i++;
        }
    }

    public void selectTab(int idx) {
        // Each tab is taken as 104 dp wide. Selecting index 2 scrolls the row to 208 dp converted
        // to pixels, which puts the start of that tab at the row's left edge when tabs are that
        // wide.
        int tabWidth = DensityUtil.dip2px(getActivity(), 104);
        int scrollX = idx * tabWidth;

        // The loop runs to menus.size(), which matches the array lengths set in onCreateView. The
        // chosen tab gets the main color and its underline; every other tab gets grey text and no
        // underline.
        for (int i = 0; i < menus.size(); i++) {
            if (i == idx) {
                tabTexts[i].setTextColor(getResources().getColor(
                        R.color.main_color));
                tabLines[i].setVisibility(View.VISIBLE);
            } else {
                tabTexts[i].setTextColor(0xff808080);
                tabLines[i].setVisibility(View.GONE);
            }
        }
        tabScroll.smoothScrollTo(scrollX, 0);

    }

    public void onTextChanged(String newText) {
    }

    /**
     * Sets the strip's look in code: a white background and indicator, a transparent divider
     * (color 0), a 1 dp underline, a 5 dp indicator, and light grey text that turns to the main
     * color when selected. It runs after initViews, so currentFragment and pager are already set
     * when logged.
     */
    @SuppressLint("ResourceAsColor")
    private void styleTabStrip() {
        tabStrip.setIndicatorColor(0xffffffff);
        tabStrip.setDividerColor(0);
        tabStrip.setBackgroundColor(0xffffffff);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                        .getDisplayMetrics()));

        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                        .getDisplayMetrics()));

        tabStrip.setSelectedTextColor(getResources().getColor(R.color.main_color));
        tabStrip.setTextColor(0xffa0a0a0);
        Log.w("ttttttttttt", currentFragment + "====init=======" + pager + "=");
    }

    /**
     * getItem makes a TingshuFragment for the tag of the menu at that position, and returns null
     * past the end of the list. getCount returns the same list size, so the pager does not ask for
     * positions past the end.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment res = null;

            if (position < menus.size()) {
                TingshuMenu menu = menus.get(position);
                res = new TingshuFragment(menu.getTag());
            }

            return res;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "test";
        }
    }
}
