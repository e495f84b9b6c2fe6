/*
 * Activity with a two-page ViewPager, holding QuanziMsgTabFragment and TopicTabFragment, plus a
 * tab strip and two custom headers that follow the current page. Header clicks move the pager.
 * Page changes from the strip call selectTab, which marks the selected header with a background
 * drawable. initTabsValue runs after initView and overrides several strip colors. The add button
 * opens topic posting for a logged-in user and sends anyone else to log in first.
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

public class SocialMsgTabActivity extends EToolFragmentActivity {
    ViewPager contentPager;
    private mPagerAdapter adapter;
    //view
    private TextView localBookText,webHeadText;
    private View localTab,selectedLine,selectedLine2,webTab;
    private PagerSlidingTabStrip tabs;
    public static boolean isSupportRadio=true;

    public SocialMsgTabActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socailtabactivity);
        initView();
        //初始化tab的布局
        initTabsValue();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Closes the activity; the View argument is not used.
     */
    public void loginBack(View v){
        finish();
    }



    private void initView() {
        //viewpage
        contentPager = (ViewPager) findViewById(R.id.socialpager);
        // Uses the activity's support fragment manager because the pages sit directly in this
        // activity.
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // Keeps the page next to the current one alive, so with two pages both are usually held.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.socialtabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);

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
        selectedLine = findViewById(R.id.selectedLine);
        selectedLine2 = findViewById(R.id.selectedLine2);
        localBookText = (TextView) findViewById(R.id.localBookText);
        webHeadText = (TextView) findViewById(R.id.webHeadText);
        localTab = findViewById(R.id.localTab);
        webTab = findViewById(R.id.webTab);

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

        //话题按钮
        View addBtn = findViewById(R.id.addBtn);
        addBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Posting needs a current user from UserMan. Without one, a toast asks the user to
                // log in and the third-party login screen opens instead of the posting screen.
                if(UserMan.getInstance().getUser() != null){
                    QuanziForwardHelper.toAddTopicActicleActivity(SocialMsgTabActivity.this);
                }else{
                    ToastUtil.show("请先登录,再发布话题");
                    UserForwardHelper.toThirdLoginActivity(SocialMsgTabActivity.this);
                }
            }
        });

        // Sets the headers for page 0 directly rather than relying on a page-change callback.
        selectTab(0);
        contentPager.setCurrentItem(0);

    }

    /**
     * Only indices 0 and 1 change anything; any other index leaves the headers as they are. Both
     * branches hide both selected lines, so the btn_tab_selected background marks the choice and
     * the other header goes back to white.
     */
    public void selectTab(int index){
        if(index==1){
            webHeadText.setTextColor(0xFF333333);
            localBookText.setTextColor(0xFF808080);
            webHeadText.setBackgroundResource(R.drawable.btn_tab_selected);
            localBookText.setBackgroundColor(Color.WHITE);

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
        }else if(index==0){
            localBookText.setTextColor(0xFF333333);
            webHeadText.setTextColor(0xFF808080);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);
            webHeadText.setBackgroundColor(Color.WHITE);
            localBookText.setBackgroundResource(R.drawable.btn_tab_selected);

        }
    }
    private void initTabsValue(){
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setBackgroundColor(Color.WHITE);
        // Converts dp to pixels: at density 3.0, 1 dp gives 3 px here and 5 dp gives 15 px below,
        // and the cast drops any fraction.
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
            // Positions past 1 would return null; a getCount of 2 keeps the pager from asking for
            // them.
            Fragment fragment = null;
            if (position == 0) {
                //塔友圈
                fragment = new QuanziMsgTabFragment();
            } else  if(position == 1){
                //话题
                fragment = new TopicTabFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "塔塔英语";
        }

        @Override
        public int getCount() {
            // Must match the two headers in selectTab and the two branches in getItem.
            return 2;
        }
    }
}
