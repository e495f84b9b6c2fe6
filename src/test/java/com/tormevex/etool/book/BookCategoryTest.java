/*
 * Tests the book tabs, the category grid and both paged category lists against the stub server. A
 * tab switch and a category tap must start QuerySimpleCategoryBookActivity, whose list holds only
 * that category's books. QueryCategoryBookActivity shows 4 rows first and 5 after a load of the
 * next page. pullUpTwice checks, for both list screens, that a page whose request failed is asked
 * for again on the next pull-up instead of being skipped. BookScreens.clean() runs before each
 * test so data from earlier tests does not leak in.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.StubServer;

/** Job 2: the book tabs (BookTabFragment, a Tabhome page), the category grid and the paged category lists. */
@RunWith(RobolectricTestRunner.class)
public class BookCategoryTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void clean() {
        BookScreens.clean();
    }

    @Test
    public void categoryTabOpensTheBooksOfACategory() throws Exception {
        FragmentActivity activity = BookScreens.host(new BookTabFragment());
        View root = activity.findViewById(android.R.id.content);
        assertTrue(BookScreens.shows(root, "Stars Over the Harbor"));

        // The webTab shows the category grid with its difficulty heading.
        activity.findViewById(R.id.webTab).performClick();
        assertTrue(BookScreens.shows(root, "初级"));
        assertTrue(BookScreens.texts(root).contains("难度"));
        BookScreens.find(root, "初级").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuerySimpleCategoryBookActivity.class.getName(), intent.getComponent().getClassName());

        View list = Robolectric.buildActivity(QuerySimpleCategoryBookActivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        assertTrue(BookScreens.shows(list, "How Bees Talk"));
        assertTrue(BookScreens.texts(list).contains("初级"));
        assertTrue(BookScreens.texts(list).contains("The Fox and the Paper Moon"));
        // A book outside the chosen category must not be listed.
        assertFalse(BookScreens.texts(list).contains("The Silent Valley"));
    }

    @Test
    public void categoryListLoadsPageByPage() throws Exception {
        Intent intent = new Intent().putExtra("type", "novel").putExtra("showType", "小说");
        final QueryCategoryBookActivity activity = Robolectric.buildActivity(QueryCategoryBookActivity.class,
                intent.setClassName("com.tormevex.kouyu", QueryCategoryBookActivity.class.getName())).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.xListView);
        assertTrue(BookScreens.shows(list, "The Clockmaker's Daughter"));
        // The first page of the novel category holds 4 books; one more load brings the count to 5.
        assertEquals(4, activity.adapter.getCount());

        activity.onLoadMore();
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.adapter.getCount() == 5;
            }
        }));
        assertEquals("The Last Train North", activity.adapter.getItem(4).getTitle());
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextPullUp() throws Exception {
        Intent intent = new Intent().putExtra("type", "novel").putExtra("showType", "小说");
        QueryCategoryBookActivity category = Robolectric.buildActivity(QueryCategoryBookActivity.class,
                intent.setClassName("com.tormevex.kouyu", QueryCategoryBookActivity.class.getName())).setup().get();
        // Each list screen has its own server handler name, so both are put through the same
        // failure.
        pullUpTwice("QueryBookByCategoryHandler", category.listView, category.adapter);
        QuerySimpleCategoryBookActivity simple = Robolectric.buildActivity(QuerySimpleCategoryBookActivity.class,
                intent.setClassName("com.tormevex.kouyu", QuerySimpleCategoryBookActivity.class.getName())).setup().get();
        pullUpTwice("QueryBookBySimpleCategoryHandler", simple.listView, simple.adapter);
    }

    /** Pulls up to the end of the first page while the server fails the next page once, then pulls up again. */
    private static void pullUpTwice(String h, final EListView list, final QueryBookAdapter rows) throws Exception {
        // The handler for this query is kept so the wrapper can pass every other request through
        // to it.
        final StubServer.Handler pages = StubServer.handler("books.example h=" + h);
        final AtomicBoolean failed = new AtomicBoolean();
        StubServer.on("books.example h=" + h, r -> {
            // getAndSet(true) lets only the first request with page 1 fail; a request with no page
            // counts as 0 and is passed on.
            if (r.intParam("page", 0) == 1 && !failed.getAndSet(true)) throw new IOException("network down");
            return pages.handle(r);
        });
        assertTrue(BookScreens.shows(list, "The Clockmaker's Daughter"));
        final TextView footer = (TextView) list.findViewById(R.id.elistview_footer_hint);
        // A visible count equal to the whole count reports the end of the list, which is what
        // starts the next page's load.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        // After the failure the footer shows "加载更多" again, so the list is ready to try the page
        // once more.
        assertTrue(Idle.until(() -> failed.get() && "加载更多".equals(footer.getText().toString())));
        list.onScroll(list, 0, list.getCount(), list.getCount());
        // The second pull-up asks for the same page and gets it: 4 rows plus 1 make 5.
        assertTrue(Idle.until(() -> rows.getCount() == 5));
        assertEquals("The Last Train North", rows.getItem(4).getTitle());
    }
}
