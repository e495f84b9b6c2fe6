/*
 * Tests the old book path for book 6: the detail screen lists its chapters, a chapter's download
 * button caches that chapter, and the read button starts exactly one BookBrowserActivity. The
 * reader loads the chapter's text into its web view, moves to the next chapter on a leftward fling
 * and saves that position in BookDataMan. BookScreens.clean() runs before the test so caches and
 * data left by other tests do not carry over.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.nbook.NewBookWebView;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 7, the old reader: opened from the old detail (the shelf's), paged by fling. */
@RunWith(RobolectricTestRunner.class)
public class BookBrowserActivityTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void clean() {
        BookScreens.clean();
    }

    @Test
    public void oldDetailOpensOneReaderThatPagesByFling() throws Exception {
        Intent intent = new Intent().putExtra("book", BookScreens.book(6)).setClassName("com.tormevex.kouyu", BookDetailActivity.class.getName());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        View root = detail.findViewById(android.R.id.content);
        assertTrue(BookScreens.shows(root, "Chapter 2 The Paper Moon"));
        assertTrue(BookScreens.texts(root).containsAll(Arrays.asList("The Fox and the Paper Moon", "总共2个章节", "开始阅读")));
        // a chapter row's download button caches that chapter under this book
        ((ListView) detail.findViewById(R.id.xListView)).getChildAt(2).findViewById(R.id.downloadBtn).performClick();
        assertTrue(Idle.until(() -> BookDataMan.getBookDataMan().isExistBookChapterCache(6L, 602L)));

        detail.findViewById(R.id.readBtn).performClick();
        Intent started = BookScreens.started(detail);
        assertEquals(BookBrowserActivity.class.getName(), started.getComponent().getClassName());
        // null here means the read button started exactly one screen.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        BookBrowserActivity reader = Robolectric.buildActivity(BookBrowserActivity.class, started).setup().get();
        assertTrue(BookScreens.texts(reader.findViewById(android.R.id.content)).contains("The Fox and the Paper Moon"));
        NewBookWebView page = (NewBookWebView) reader.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("One night the moon did not come out."));

        // The shadow web view never loads pages itself, so the page-finished callback is called by
        // hand before the fling.
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        long now = SystemClock.uptimeMillis();
        // Down at x 300 and up at x 100 with velocity -2000 is a swipe to the left, which turns to
        // the next chapter.
        reader.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0),
                MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0), -2000, 0);
        assertEquals("Chapter 2 The Paper Moon", ((TextView) reader.findViewById(R.id.chapterInfo)).getText().toString());
        // lastPos 1 is the zero-based index of "Chapter 2 The Paper Moon", now shown.
        assertEquals(1, BookDataMan.getBookDataMan().getBookInfo("6").getLastPos());
    }
}
