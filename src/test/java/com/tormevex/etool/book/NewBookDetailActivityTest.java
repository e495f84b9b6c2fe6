/*
 * Drives the book detail screen the way callers reach it. BookDetailActivity.openBookDetail is
 * called from a plain activity, and the intent it starts must target NewBookDetailActivity; that
 * intent then builds the detail screen. The single test checks the header texts, waits for the
 * review list, checks reply prefilling, then presses save, catalogue and read in turn.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.book.nbook.NewBookBrowserActivity;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the book detail, opened the way the ten callers open it. */
@RunWith(RobolectricTestRunner.class)
public class NewBookDetailActivityTest {
    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void clean() {
        // Book 1 must be off the shelf, so the save click below adds it and the label changes.
        BookScreens.clean();
    }

    @Test
    public void detailShowsTheBookAndItsActions() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // openBookDetail only starts an activity from the caller; started() polls until that
        // intent exists.
        BookDetailActivity.openBookDetail(1L, caller);
        Intent intent = BookScreens.started(caller);
        assertEquals(NewBookDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is replayed so its extras drive the new screen.
        NewBookDetailActivity detail = Robolectric.buildActivity(NewBookDetailActivity.class, intent).setup().get();
        View root = detail.findViewById(android.R.id.content);
        assertTrue(BookScreens.shows(root, "The Clockmaker's Daughter"));
        assertTrue(BookScreens.texts(root).containsAll(java.util.Arrays.asList("作者：Anna Wells", "小说", "2个章节",
                "开始阅读", "加入书架", "A girl keeps her father's old clock shop running through a long winter.")));
        assertTrue(BookScreens.texts(root).contains("大小：277B"));
        // The review count arrives with the comment list, so it is polled for; comments then holds
        // the loaded reviews.
        assertTrue(BookScreens.shows(root, "精彩书评（2）"));
        assertEquals("The first chapter reads well aloud.", detail.comments.get(0).getContent());
        ((ListView) detail.findViewById(R.id.xListView)).performItemClick(null, 2, 0);
        // List position 2 is clicked with a null view; frame() lets the input be filled with a
        // reply prefix naming that review's author.
        BookScreens.frame();
        assertEquals("回复Lin : ", ((EditText) detail.findViewById(R.id.publish_input)).getText().toString());

        // Both the label change and the database row for book 1 are checked without waiting.
        detail.findViewById(R.id.saveBtn).performClick();
        assertTrue(BookScreens.texts(root).contains("从书架移除"));
        assertTrue(BookHSQLDataMan.getDbDataManager().isExistBook(1));

        detail.findViewById(R.id.catalogBtn).performClick();
        // The catalogue intent is read at once, unlike the reader's below, which is polled for.
        Intent catalog = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookCatelogActivity.class.getName(), catalog.getComponent().getClassName());

        detail.findViewById(R.id.readBtn).performClick();
        // The reader gets the first chapter and the book with id 1 as serializable extras.
        Intent reader = BookScreens.started(detail);
        assertEquals(NewBookBrowserActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("Chapter 1 The Shop", ((com.tormevex.etool.book.data.BookChapter) reader.getSerializableExtra("chapter")).getName());
        assertEquals(Long.valueOf(1), ((Book) reader.getSerializableExtra("book")).getId());
    }
}
