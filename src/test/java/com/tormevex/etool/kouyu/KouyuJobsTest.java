/*
 * Drives the spoken-English course list and the daily-line card deck through Robolectric, checking
 * what they show, which screen each click starts and how they react to a missing network or a
 * blank title. Each test attaches a fragment with Pages.show and waits with Idle.until for content
 * that arrives asynchronously. It then reads the started screens in order through Pages.next or
 * Pages.nextScreen, so clicks and reads must stay paired. The one handler swap, in
 * dailyLineCardWithoutTitleIsDealt, is undone in a finally block so later tests see the usual
 * reply.
 */
package com.tormevex.etool.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.etata.KouyuCategoryActicleActivity;
import com.tormevex.etool.etata.NewTataActicleMenuActivity;
import com.tormevex.etool.etata.Pages;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KouyuJobsTest {
    @BeforeClass
    public static void server() {
        // Runs once for the whole class, before the first test, rather than once per test.
        Idle.server();
    }

    @Test
    public void courseShowsSectionsOfPairedItemsAndOpensThem() throws Exception {
        final KouyuCourseFragment course = Pages.show(new KouyuCourseFragment());
        // The rows load asynchronously, so the screen is read only after a section title has
        // appeared; reading earlier would find an empty list.
        assertTrue(Idle.until(() -> ScreenText.of(course.getView()).contains("情景对话")));
        String screen = ScreenText.of(course.getView());
        // The full screen text is the failure message, so a missing title shows what was displayed
        // instead.
        assertTrue(screen, screen.contains("日常口语") && screen.contains("A Rainy Morning") && screen.contains("口语一百句")
                && screen.contains("Aesop's Fables") && screen.contains("在咖啡馆点单"));

        // rows: section, (article | radio), (menu), section, ...
        ListView list = (ListView) course.getView().findViewById(R.id.topicList);
        // Child 1 is a paired row whose second half, p2, holds a radio item, so its click starts
        // RadioBrowserActivity.
        list.getChildAt(1).findViewById(R.id.p2).performClick();
        assertEquals(RadioBrowserActivity.class.getName(), Pages.nextScreen());
        // Pages.next consumes the started screens in order, so this read returns the menu screen
        // opened here and not the radio screen above.
        list.getChildAt(2).findViewById(R.id.p1).performClick();
        Intent menu = Pages.next();
        assertEquals(NewTataActicleMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("menu_story", menu.getStringExtra("code"));

        // Child 0 is a section row; its click opens the section's category, identified by the code
        // extra.
        list.getChildAt(0).findViewById(R.id.item).performClick();
        Intent category = Pages.next();
        assertEquals("kouyu_daily", category.getStringExtra("code"));
        // The category screen is built from the intent itself so that its loaded list can be
        // checked.
        final KouyuCategoryActicleActivity daily = Robolectric.buildActivity(KouyuCategoryActicleActivity.class, category).setup().get();
        assertTrue(Idle.until(() -> ScreenText.of(daily).contains("口语一百句")));
        assertTrue(ScreenText.of(daily).contains("日常口语"));
    }

    @Test
    public void courseRefreshWithoutNetworkStopsTheSpinner() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        KouyuCourseFragment course = Pages.show(new KouyuCourseFragment());
        // The spinner is switched on first so the assertion proves onRefresh turned it off, not
        // that it was never on.
        course.mSwipeLayout.setRefreshing(true);
        course.onRefresh();
        assertFalse(course.mSwipeLayout.isRefreshing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dailyLineCardWithoutTitleIsDealt() throws Exception {
        // Keeps the normal handler so the replacement can delegate to it and the finally block can
        // restore it.
        final StubServer.Handler lines = StubServer.handler("h=QueryCommentDailyLineHandler");
        StubServer.on("h=QueryCommentDailyLineHandler", r -> {
            // The normal reply is fetched and only the first item's title is blanked, so the rest
            // of the data stays as usual.
            Map<String, Object> reply = (Map<String, Object>) lines.handle(r);
            ((List<Map<String, Object>>) reply.get("datas")).get(0).put("title", "");
            return reply;
        });
        try {
            final KouYuSelectListFragment cards = Pages.show(new KouYuSelectListFragment());
            assertTrue(Idle.until(() -> cards.items.size() == 3));
            // The untitled card is kept, not dropped: three cards remain and its line text is
            // still shown.
            assertEquals("", cards.items.get(0).getTitle());
            assertTrue(ScreenText.of(cards.getView()).contains("How are you doing today?"));
        } finally {
            StubServer.on("h=QueryCommentDailyLineHandler", lines);
        }
    }

    @Test
    public void dailyLineCardsSpeakFlingAndOpen() throws Exception {
        final KouYuSelectListFragment cards = Pages.show(new KouYuSelectListFragment());
        assertTrue(Idle.until(() -> cards.items.size() == 3));
        assertTrue(ScreenText.of(cards.getView()).contains("Every cloud has a silver lining."));

        // the swipe tip shows once
        assertEquals(View.VISIBLE, cards.swipeTip.getVisibility());
        cards.swipeTip.performClick();
        assertEquals(View.GONE, cards.swipeTip.getVisibility());
        // A fresh fragment also starts with the tip hidden, so the dismissal outlives the fragment
        // it was made in.
        assertEquals(View.GONE, Pages.show(new KouYuSelectListFragment()).swipeTip.getVisibility());

        // the speak button records the user and scores what was recognised against the line
        KouyuView speak = (KouyuView) cards.flingContainer.getSelectedView().findViewById(R.id.kouyuBtn);
        speak.performClick();
        // The first click starts recording and relabels the button; the second ends it and the
        // label becomes the score.
        assertEquals("录音中，点击结束", speak.getText().toString());
        speak.performClick();
        assertEquals("0分", speak.getText().toString());

        // tapping the top card opens it
        View top = cards.flingContainer.getSelectedView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point (50, 50), 50 ms apart, make a tap rather than a drag.
        top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        assertTrue(Pages.nextScreen().startsWith("com.tormevex.etool."));

        // next flings the top card away
        cards.nextBtn.performClick();
        // Advances the main looper two seconds so the fling animation and the card's removal
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The flung card leaves the list: three cards become two.
        assertEquals(2, cards.items.size());
        assertFalse(ScreenText.of(cards.getView()).contains("Every cloud has a silver lining."));
    }
}
