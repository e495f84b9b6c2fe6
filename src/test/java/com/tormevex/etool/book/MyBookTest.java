/*
 * Tests the favourite-book shelf under Robolectric. Before each test the shelf is emptied and then
 * given exactly books 5 and 7, fetched through BookDataMan and saved to the local database. The
 * first test hosts the shelf fragment in a plain FragmentActivity, checks both titles, then
 * deletes the first grid row through the long-click confirmation dialog and checks that the screen
 * and the database agree. The second test opens MyBookActivity itself and checks that tapping a
 * row starts the detail screen with that book as a serializable extra.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5: the shelf (MyBookFragment, a Tabhome page; MyBookActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyBookTest {
    /**
     * Runs once before any test, ahead of the per-test setup that pulls books through BookDataMan.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void shelf() throws Exception {
        // Favourites and the file cache outlive each test, so the size check of 2 below depends on
        // starting empty.
        BookScreens.clean();
        // book() polls until the reply arrives, so both saves finish before the test body runs.
        BookHSQLDataMan.getDbDataManager().saveFavoriteBook(BookScreens.book(5));
        BookHSQLDataMan.getDbDataManager().saveFavoriteBook(BookScreens.book(7));
    }

    @Test
    public void shelfShowsSavedBooksAndDeletesOneAfterConfirming() throws Exception {
        // host() commits the fragment into android.R.id.content and runs the looper once, so the
        // grid exists before the lookups below.
        FragmentActivity activity = BookScreens.host(new MyBookFragment());
        View root = activity.findViewById(android.R.id.content);
        // The grid may fill after a load, so the first title is polled for; the second is then
        // read without waiting.
        assertTrue(BookScreens.shows(root, "How Bees Talk"));
        assertTrue(BookScreens.texts(root).contains("The Last Train North"));
        assertEquals(2, BookHSQLDataMan.getDbDataManager().listFavoriteBook().size());

        GridView grid = (GridView) activity.findViewById(R.id.topicList);
        // the tapped download button hides; the row that shows the next book after the delete has its own
        grid.getChildAt(0).findViewById(R.id.downloadBtn).performClick();
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.downloadBtn).getVisibility());
        // The long-click listener is called directly with position 0, which is the row of book 5,
        // as the delete below shows.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("你确定要删除此收藏吗?", shadowOf(dialog).getMessage().toString());
        // Confirming deletes book 5; frame() lets the grid rebind before the texts are read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BookScreens.frame();
        assertFalse(BookScreens.texts(root).contains("The Last Train North"));
        assertFalse(BookHSQLDataMan.getDbDataManager().isExistBook(5));
        assertTrue(BookScreens.texts(root).contains("How Bees Talk"));
        // Row 0 now shows book 7, and its button is visible, so the hidden state went with the
        // deleted row.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.downloadBtn).getVisibility());
    }

    @Test
    public void shelfActivityOpensABook() throws Exception {
        MyBookActivity activity = Robolectric.buildActivity(MyBookActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        assertTrue(BookScreens.shows(root, "How Bees Talk"));

        GridView grid = (GridView) activity.findViewById(R.id.topicList);
        // Position 1 is book 7, the book the detail intent must carry.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("How Bees Talk", ((Book) detail.getSerializableExtra("book")).getTitle());
    }
}
