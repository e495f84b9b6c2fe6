/*
 * Horizontal scroll view holding one text tab per page title of a ViewPager. setViewPager takes
 * over the pager's page-change listener, so other code must register through
 * setOnPageChangeListener; the inner PageListener forwards every callback to it. Scroll callbacks
 * record the page and fraction and trigger a redraw. onDraw paints a full-width underline and an
 * indicator under the current tab, slid toward the next tab by that fraction. Colour setters
 * restyle the tabs or redraw.
 */
package com.tormevex.etool.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one for each page title; the current tab is marked by its text
 * colour and an indicator line, and a tap on a tab turns to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child; tab i is child i, and that index is the page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    /**
     * currentPosition and currentOffset are the page and the 0–1 fraction toward the next page as
     * last reported; onDraw reads them.
     */
    private int currentPosition;
    private float currentOffset;

    /**
     * Colours are ARGB ints.
     */
    private int textColor = 0xff666666;
    private int selectedTextColor = 0xff000000;
    private int indicatorColor = 0xffbe1029;
    private int dividerColor = 0x1a000000;
    /**
     * Heights are in pixels, derived from dp in the constructor.
     */
    private int indicatorHeight;
    private int underlineHeight;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the viewport, so weighted tabs can share any spare width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this, the underline and indicator would
        // never be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts dp to px; for example, density 2 gives a 6 px indicator and a 2 px underline.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) density;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any listener already on the pager, which is why others go through
        // setOnPageChangeListener.
        pager.setOnPageChangeListener(new PageListener());
        // Clearing first lets setViewPager be called again without duplicating tabs.
        tabsContainer.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // The pager must already have an adapter, since its count and titles build the tabs.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy is needed so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Weight 1 on a wrap_content width shares leftover space equally when the tabs are
            // narrower than the strip.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Starts from the pager's current page so the indicator is right before any scroll
        // happens.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    /**
     * Text colour follows pager.getCurrentItem(), not currentPosition, so it changes on selection
     * rather than mid-drag.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(pager != null && i == pager.getCurrentItem() ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setViewPager adds tabs there is nothing to draw, and getChildAt would return
        // null.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(dividerColor);
        // The underline spans the whole container width along the bottom edge.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Interpolates toward the next tab. Example: tab 1 spans 100–200, tab 2 spans 200–320,
        // offset 0.25 gives 125–230. The last tab has no next tab, so it gets no interpolation.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the leftmost visible page here, so dragging back shows the
            // previous page with a high offset.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Resetting the offset puts the indicator fully under the selected tab.
            currentOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Text colour setters restyle the tabs at once; the indicator and divider setters only redraw,
     * since onDraw reads those colours.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    /**
     * Resource variants resolve the colour and then go through the int setter.
     */
    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        setSelectedTextColor(getResources().getColor(resId));
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    /**
     * Takes pixels, unlike the constructor defaults, which are computed from dp.
     */
    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        this.underlineHeight = height;
        invalidate();
    }
}
