/*
 * Checks the pull-to-refresh and load-more list under Robolectric by showing it with a plain
 * adapter in a bare activity, dragging it with synthetic touch events or jumping rows with
 * setSelection, and counting the listener's callbacks. Each step runs the main looper 100 ms on so
 * layout and posted calls take effect before the counts are read.
 */
package com.tormevex.etool.ui.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EListViewTest {

    /**
     * Callback counters; JUnit makes a new instance per test, so each test starts both at zero.
     */
    private int refreshes;
    private int loads;

    /**
     * Lays out a list of the given number of text rows, with the listener counting callbacks.
     */
    private EListView showList(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EListView list = new EListView(activity);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < rows; i++) {
            items.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        list.setXListViewListener(new EListView.ListRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        idle();
        return list;
    }

    /** Runs the main looper through the next frames, so layouts and posted calls happen. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void scrollTo(EListView list, int position) {
        list.setSelection(position);
        idle();
    }

    /**
     * Drags straight down from y 10 by distance in ten even moves, 10 ms apart, then lifts, so the
     * list sees an ordinary pull at its top.
     */
    private void pull(EListView list, float distance) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + distance * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
        idle();
    }

    @Test
    public void pullingPastTheHeaderRefreshes() {
        EListView list = showList(5);
        int header = list.getResources().getDimensionPixelSize(com.tormevex.etool.R.dimen.elistview_header_height);
        // Half the header height is not far enough, so no refresh is asked for.
        pull(list, header / 2f);
        assertEquals(0, refreshes);
        // Three header heights is past the threshold, so exactly one refresh is asked for.
        pull(list, header * 3);
        assertEquals(1, refreshes);
    }

    @Test
    public void reachingTheEndLoadsMoreOnceUntilStopped() {
        EListView list = showList(60);
        assertEquals(0, loads);

        int end = list.getCount() - 2; // the last row of data, just above the footer
        scrollTo(list, end);
        // Reaching the last data row asks for more once.
        assertEquals(1, loads);

        scrollTo(list, 0);
        scrollTo(list, end);
        // Reaching the end again while that load is still open asks for nothing more.
        assertEquals(1, loads);

        list.stopLoadMore();
        scrollTo(list, 0);
        scrollTo(list, end);
        // stopLoadMore ends the open load, so the next arrival at the end asks again.
        assertEquals(2, loads);

        list.setPullLoadEnable(false);
        scrollTo(list, 0);
        scrollTo(list, end);
        // With load-more turned off, reaching the end asks for nothing.
        assertEquals(2, loads);
    }
}
