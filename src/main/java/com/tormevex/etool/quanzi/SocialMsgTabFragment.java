/*
 * Hosts a two-page pager, with a QuanziMsgTabFragment on page 0 and a TopicTabFragment on page 1,
 * and keeps it in step with a PagerSlidingTabStrip and two custom header tabs. onCreateView calls
 * initView to wire the pager, the strip, the header clicks and the add button, and then calls
 * initTabsValue to restyle the strip. Page changes reach selectTab through the strip's listener,
 * and selectTab recolours the two header texts. Header taps work the other way: they move the
 * pager, which then reports the new page through that same listener.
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
import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tormevex.etool.user.UserMan;

public class SocialMsgTabFragment extends Fragment {
    private View localTab;
    private View webTab;
    private TextView localBookText;
    private TextView webHeadText;
    private View selectedLine;
    private View selectedLine2;
    private PagerSlidingTabStrip tabs;
    /**
     * Package-private so that the header click listeners and the strip can reach the pager that
     * initView assigns.
     */
    ViewPager contentPager;
    private mPagerAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.socailtab, container, false);
        initView(view);

        // Must run after initView, because tabs is only assigned there and would still be null
        // before it.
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

    private void initView(View root) {
        contentPager = (ViewPager) root.findViewById(R.id.socialpager);

        // The child fragment manager ties the two page fragments to this fragment.
        adapter = new mPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // With only two pages, a limit of one keeps the page that is not shown alive, so neither
        // page fragment is destroyed by swiping.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) root.findViewById(R.id.socialtabs);
        // initTabsValue runs later and calls the matching colour setters again with other values,
        // so the final strip colours come from there.
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        // The listener is set on the strip after setViewPager, so page changes reach selectTab
        // through the strip.
        tabs.setViewPager(contentPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 occur, because the adapter reports exactly two pages.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selectedLine = root.findViewById(R.id.selectedLine);
        selectedLine2 = root.findViewById(R.id.selectedLine2);
        localBookText = (TextView) root.findViewById(R.id.localBookText);
        webHeadText = (TextView) root.findViewById(R.id.webHeadText);
        localTab = root.findViewById(R.id.localTab);
        webTab = root.findViewById(R.id.webTab);

        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the pager reports the page change to the listener above, which then
                // restyles the header.
                contentPager.setCurrentItem(0);
            }
        });
        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1);
            }
        });

        root.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null user from the UserMan singleton means someone is logged in; otherwise
                // a toast is shown and the third-party login screen opens instead of the topic
                // editor.
                if (UserMan.getInstance().getUser() != null) {
                    QuanziForwardHelper.toAddTopicActicleActivity(getActivity());
                } else {
                    ToastUtil.show("请先登录,再发布话题");
                    UserForwardHelper.toThirdLoginActivity(getActivity());
                }
            }
        });

        // Styles the header for page 0 directly and puts the pager on page 0, so the header and
        // the pager both start on the first page.
        selectTab(0);
        contentPager.setCurrentItem(0);
    }

    /**
     * Index 1 gives the web header the selected drawable and dark text (0xff333333), and gives the
     * local text a white background and grey text (0xff808080); index 0 is the mirror image. Any
     * other index leaves the views as they are. Both branches hide both selection lines.
     */
    public void selectTab(int i) {
        if (i == 1) {
            webHeadText.setTextColor(0xff333333);
            localBookText.setTextColor(0xff808080);
            webHeadText.setBackgroundResource(R.drawable.btn_tab_selected);
            localBookText.setBackgroundColor(0xffffffff);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
        } else if (i == 0) {
            localBookText.setTextColor(0xff333333);
            webHeadText.setTextColor(0xff808080);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
            webHeadText.setBackgroundColor(0xffffffff);
            localBookText.setBackgroundResource(R.drawable.btn_tab_selected);
        }
    }

    /**
     * FragmentStatePagerAdapter builds a fresh fragment whenever getItem is called, so page
     * fragments hold no state shared between instances; a position outside 0 and 1 would yield
     * null.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new QuanziMsgTabFragment();
            } else if (position == 1) {
                fragment = new TopicTabFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position returns the same string, so the strip shows the same label on both
            // tabs.
            return "示例应用";
        }

    }

    /**
     * Converts dp to pixels with the screen density and truncates by the int cast: at density 1.5
     * the 1dp underline becomes 1px (from 1.5) and the 5dp indicator becomes 7px (from 7.5).
     */
    private void initTabsValue() {
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));

        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics()));

        tabs.setIndicatorColor(Color.WHITE);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setSelectedTextColor(0xff333333);
        tabs.setTextColor(0xffa0a0a0);
    }
}
