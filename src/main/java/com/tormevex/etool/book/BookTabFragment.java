/*
 * Builds the tab host for the book screen. It holds a ViewPager of two pages fed by an adapter on
 * the child fragment manager, a PagerSlidingTabStrip bound to that pager, and two custom header
 * views, each with its own text and underline. onCreateView first runs initViews, which wires the
 * pager, strip and click targets and selects page 0. It then runs initTabStrip, whose settings
 * replace the strip colors initViews set because they are applied later. Header taps switch pages
 * by index, page selection restyles the headers through selectTab, and the query button opens the
 * query activity through BookForwardHelper.
 */
package com.tormevex.etool.book;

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

/**
 * Two-page container: page 0 shows BookNewMallFragment and page 1 shows BookCategoryFragment. Custom
 * tab headers with text and underline follow the selected page.
 */
public class BookTabFragment extends Fragment {

    ViewPager viewPager;
    mPagerAdapter pagerAdapter;

    private PagerSlidingTabStrip tabStrip;
    /**
     * Holds the fragment returned by the adapter's getItem, first for page 0 and then on each page
     * selection.
     */
    Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.booktab, container, false);
        // initTabStrip must follow initViews, because initViews assigns the tabStrip and viewPager
        // fields that initTabStrip reads.
        initViews(view);
        initTabStrip();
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    private View localTab, webTab;
    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Built on the child fragment manager, so the pages belong to this tab.
        pagerAdapter = new mPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of one keeps the page that is not shown alive as well, so
        // switching back does not rebuild it.
        viewPager.setOffscreenPageLimit(1);


        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setTextColorResource(R.color.black);
        tabStrip.setDividerColorResource(R.color.common_list_divider);
        tabStrip.setIndicatorColorResource(R.color.red);
        tabStrip.setSelectedTextColorResource(R.color.red);
        tabStrip.setViewPager(viewPager);

        localLine = view.findViewById(R.id.selectedLine);
        webLine = view.findViewById(R.id.selectedLine2);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setTextColorResource(R.color.black);
        tabStrip.setDividerColorResource(R.color.common_list_divider);
        tabStrip.setIndicatorColorResource(R.color.red);
        tabStrip.setSelectedTextColorResource(R.color.red);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                currentFragment = pagerAdapter.getItem(i);
                // Keeps the custom headers in step when the user swipes between pages instead of
                // tapping a header.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        currentFragment = pagerAdapter.getItem(0);

        localText = (TextView) view.findViewById(R.id.localBookText);
        webText = (TextView) view.findViewById(R.id.webHeadText);
        localTab = view.findViewById(R.id.localTab);
        webTab =  view.findViewById(R.id.webTab);
        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Header taps map to page indices: localTab goes to page 0, the mall page, and
                // webTab to page 1, the category page.
                viewPager.setCurrentItem(0);
            }
        });

        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

        view.findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookForwardHelper.toQueryBookActivity(getActivity());
            }
        });
        viewPager.setCurrentItem(0);
        // Called directly because the pager already starts on page 0, so setCurrentItem(0) changes
        // nothing and the headers still need their initial styling.
        selectTab(0);

        RecognitionDataMan.getDataMan();
    }
    private TextView localText;
    private TextView webText ;
    private View localLine;
    private  View webLine;
    /**
     * Only position 0 is handled on its own; any other value styles the second header. For
     * position 1, webText takes main_color, localText turns grey (0xff808080), and only webLine
     * stays visible.
     */
    public void selectTab(int position){
        if(position==0){
            localText.setTextColor(getResources().getColor(R.color.main_color));
            webText.setTextColor(0xff808080);
            localLine.setVisibility(View.VISIBLE);
            webLine.setVisibility(View.GONE);
        }
        else {
            localText.setTextColor(0xff808080);
            webText.setTextColor(getResources().getColor(R.color.main_color));
            localLine.setVisibility(View.GONE);
            webLine.setVisibility(View.VISIBLE);
        }
    }
    public void onEventMainThread(String event) {
    }

    /**
     * Backs the pager with a FragmentStatePagerAdapter, which can drop a page's fragment and
     * rebuild it later. getItem builds a new instance on every call: index 0 gives
     * BookNewMallFragment, and any other index gives BookCategoryFragment.
     */
    class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            if(i==0){
                return  new BookNewMallFragment();
            }
            return new BookCategoryFragment();

        }

        @Override
        public int getCount() {
            // Fixed page count, so the only valid indices are 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "test";
        }

    }

    @SuppressLint("ResourceAsColor")
    private void initTabStrip() {
        // The indicator and the background are both white and the divider is transparent. The
        // selection is shown instead by the underline views that selectTab toggles.
        tabStrip.setIndicatorColor(Color.WHITE);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setBackgroundColor(Color.WHITE);
        // applyDimension converts dp to pixels, and the int cast truncates. At a density of 1.5,
        // the 1 dp underline becomes 1 px and the 5 dp indicator becomes 7 px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.main_color));
        tabStrip.setTextColor(0xffa0a0a0);
        Log.w("ttttttttttt", currentFragment + "====init=======" + viewPager+"=");

    }


}
