/*
 * Walks the search screen through one flow: a hot word shows on open, an Enter key submits the
 * typed query, results and stored history update, a result's save button and row act, and the
 * history is then closed back into view and cleared. Each step uses the state the previous one
 * left, so the order of the steps matters.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 3: search with hot words, history, results and the save toggle. */
@RunWith(RobolectricTestRunner.class)
public class QueryBookActivityTest {
    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void clean() {
        // The shelf starts empty, so book 2 is only present after the save click below.
        BookScreens.clean();
    }

    @Test
    public void searchShowsResultsKeepsHistoryAndSavesABook() throws Exception {
        QueryBookActivity activity = Robolectric.buildActivity(QueryBookActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // Before any search the screen must show the word "Harbor", loaded on open.
        assertTrue(BookScreens.shows(root, "Harbor"));

        EditText query = (EditText) activity.findViewById(R.id.queryText);
        query.setText("harbor");
        // Both the down and the up Enter event are sent, so a listener acting on either one
        // submits the query.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(BookScreens.shows(root, "Stars Over the Harbor"));
        assertTrue(BookScreens.texts(root).contains("Leo Grant"));
        // The query is stored in history as typed, as a single entry.
        assertEquals(Arrays.asList("harbor"), HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());

        // findViewById returns the first saveBtn in the tree, which saves book 2.
        activity.findViewById(R.id.saveBtn).performClick();
        assertTrue(BookHSQLDataMan.getDbDataManager().isExistBook(2));

        ListView results = (ListView) activity.findViewById(R.id.xListView);
        // Position 1 is the row carrying book 2; started() polls for the detail intent.
        results.performItemClick(null, 1, 0);
        Intent detail = BookScreens.started(activity);
        assertEquals(NewBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Long.valueOf(2), ((Book) detail.getSerializableExtra("book")).getId());

        // Closing the results brings the history list back with the searched word; clearing
        // empties both the screen and the stored keywords.
        activity.findViewById(R.id.closeBtn).performClick();
        assertTrue(BookScreens.shows(root, "harbor"));
        activity.findViewById(R.id.clearBtn).performClick();
        BookScreens.frame();
        assertFalse(BookScreens.texts(root).contains("harbor"));
        assertTrue(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords().isEmpty());
    }
}
