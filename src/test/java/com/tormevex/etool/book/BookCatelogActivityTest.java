/*
 * Tests the catalogue of book 2: it lists the chapters under the book's title, a row's download
 * button caches that chapter and hides itself once done while the other rows keep theirs, and a
 * row tap starts NewBookBrowserActivity with that chapter and saves its position.
 * BookScreens.clean() runs first so no chapter is cached already.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.nbook.NewBookBrowserActivity;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 6: the catalogue: chapters, download (marked when done), open one in the reader. */
@RunWith(RobolectricTestRunner.class)
public class BookCatelogActivityTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void clean() {
        BookScreens.clean();
    }

    @Test
    public void catalogueDownloadsAChapterAndOpensOneInTheReader() throws Exception {
        Book book = BookScreens.book(2);
        Intent intent = new Intent().putExtra("book", book).setClassName("com.tormevex.kouyu", BookCatelogActivity.class.getName());
        BookCatelogActivity activity = Robolectric.buildActivity(BookCatelogActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xListView);
        assertTrue(BookScreens.shows(list, "Chapter 2 The North Star"));
        assertTrue(BookScreens.texts(activity.findViewById(android.R.id.content)).contains("Stars Over the Harbor"));

        // Child 0 is chapter id 201, the chapter checked in the cache below.
        list.getChildAt(0).findViewById(R.id.downloadBtn).performClick();
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                // A frame is run on each poll so the list redraws and the button's new visibility
                // can be seen.
                BookScreens.frame();
                return list.getChildAt(0).findViewById(R.id.downloadBtn).getVisibility() == View.GONE;
            }
        }));
        assertTrue(BookDataMan.getBookDataMan().isExistBookChapterCache(2L, 201L));
        // Only the downloaded chapter's button hides; chapter 2's stays visible.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.downloadBtn).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent reader = BookScreens.started(activity);
        assertEquals(NewBookBrowserActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("Chapter 2 The North Star", ((BookChapter) reader.getSerializableExtra("chapter")).getName());
        // Opening the chapter at position 1 saves 1 as the book's last position.
        assertEquals(1, BookDataMan.getBookDataMan().getBookInfo("2").getLastPos());
    }
}
