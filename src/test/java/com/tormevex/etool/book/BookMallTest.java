/*
 * Tests the two book mall pages against the stub server. BookNewMallFragment shows category rows
 * of books, and tapping a cover starts NewBookDetailActivity with that book. In BookMallFragment a
 * row's header starts QueryCategoryBookActivity with the category's type and its label.
 * BookScreens.clean() runs before each test.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tormevex.etool.book.data.Book;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the book mall (BookNewMallFragment, a Tabhome page; BookMallFragment, page 0 of ReadTypeTabFragment). */
@RunWith(RobolectricTestRunner.class)
public class BookMallTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void clean() {
        BookScreens.clean();
    }

    @Test
    public void mallShowsCategoryRowsAndACoverOpensTheDetail() throws Exception {
        FragmentActivity activity = BookScreens.host(new BookNewMallFragment());
        View root = activity.findViewById(android.R.id.content);
        assertTrue(BookScreens.shows(root, "童话"));
        assertTrue(BookScreens.texts(root).contains("小说"));
        assertTrue(BookScreens.texts(root).contains("Stars Over the Harbor"));

        ((View) BookScreens.find(root, "The Fox and the Paper Moon").getParent()).performClick();
        Intent detail = BookScreens.started(activity);
        assertEquals(NewBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("The Fox and the Paper Moon", ((Book) detail.getSerializableExtra("book")).getTitle());
    }

    @Test
    public void rowHeaderOpensItsCategoryList() throws Exception {
        FragmentActivity activity = BookScreens.host(new BookMallFragment());
        View root = activity.findViewById(android.R.id.content);
        assertTrue(BookScreens.shows(root, "童话"));

        ((View) BookScreens.find(root, "童话").getParent()).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryCategoryBookActivity.class.getName(), list.getComponent().getClassName());
        // The header passes both the type used in the query and the label shown on the list.
        assertEquals("story", list.getStringExtra("type"));
        assertEquals("童话", list.getStringExtra("showType"));
    }
}
