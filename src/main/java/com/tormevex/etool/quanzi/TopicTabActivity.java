/*
 * Shows a two-page topic screen in a ViewPager whose pages come from a private
 * FragmentStatePagerAdapter, with a tab strip and two custom header tabs kept in sync. onCreate
 * inflates the layout, then initView wires the pager, tab strip, header clicks and post button,
 * and only then does initTabsValue restyle the strip. Header clicks move the pager, and page
 * changes call selectTab, which recolors the header texts and swaps the two underline views.
 */
package com.tormevex.etool.quanzi;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.ui.component.PagerSlidingTabStrip;
import com.tormevex.etool.user.UserMan;

public class TopicTabActivity extends EToolFragmentActivity {

    /**
     * Underline views for the first and second header tab; selectTab keeps exactly one visible
     * when given 0 or 1.
     */
    private View selectedLine, selectedLine2;
    /**
     * Header labels recolored by selectTab: the selected one gets main_color, the other a fixed
     * gray.
     */
    private TextView localBookText, webHeadText;
    private View localTab, webTab;

    ViewPager contentPager;
    private mPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.topic_tab_activity);

        initView();
        initTabsValue();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes a View so it has the shape of a click handler; it just finishes the activity.
     */
    public void loginBack(View v) {
        this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        contentPager = (ViewPager) findViewById(R.id.tpager);
        // The support fragment manager owns the page fragments created by mPagerAdapter.
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // With only two pages and a limit of 1, the page next to the current one is also kept, so
        // both pages stay created.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.ttabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);
        // Page changes, whether from swipes or from the header clicks below, go through
        // onPageSelected to selectTab, keeping the custom header in step with the pager.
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


        // These lookups must happen before the selectTab(0) call at the end, since selectTab
        // dereferences these views.
        selectedLine = findViewById(R.id.selectedLine);
        selectedLine2 = findViewById(R.id.selectedLine2);

        localBookText = (TextView) findViewById(R.id.localBookText);
        webHeadText = (TextView) findViewById(R.id.webHeadText);

        localTab = findViewById(R.id.localTab);
        webTab = findViewById(R.id.webTab);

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

        findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a logged-in user; without one a toast asks the user to log in
                // first and the login screen is opened instead.
                if (UserMan.getInstance().getUser() != null) {
                    QuanziForwardHelper.toAddTopicActicleActivity(TopicTabActivity.this);
                } else {
                    ToastUtil.show("请先登录,再发布话题");
                    UserForwardHelper.toThirdLoginActivity(TopicTabActivity.this);
                }
            }
        });

        // Sets the header state directly rather than relying on a page-change callback, since the
        // pager already starts on page 0.
        this.selectTab(0);
        contentPager.setCurrentItem(0);
    }

    /**
     * Any pos other than 0 or 1 leaves the header unchanged.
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
     * Runs after initView, so these colors and sizes are applied after the resource colors set
     * there. applyDimension turns dp into pixels; at density 2.0, 1dp gives 2px and 5dp gives
     * 10px, and the int cast truncates, so 1dp at density 1.5 gives 1px.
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

    /**
     * Builds a new fragment each time the pager asks for a page; page 0 is the latest-topics list
     * and page 1 the category list.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1; getCount returning 2 keeps the pager
            // from asking for those.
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
            // Every page gets the same title string, whatever the position.
            return "示例学堂";
        }
    }
}
