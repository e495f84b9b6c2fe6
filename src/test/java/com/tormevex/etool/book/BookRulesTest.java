/*
 * Tests rules the book screens rely on. With no active network, the mall shows what it last loaded
 * and a book downloaded in full opens its chapters from the local cache, the current page and the
 * next one each carrying the English text and the encoded Chinese. The search history keeps each
 * keyword once, the newest first, and a search with no word shows a toast and leaves the history
 * unchanged. BookScreens.clean() runs before each test so caches and history start empty.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookDownloadDataMan;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.book.nbook.NewBookBrowserActivity;
import com.tormevex.etool.book.nbook.NewBookWebView;
import com.tormevex.etool.utils.TextCodec;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The rules the book jobs rest on: the offline mall and chapters, the search history, an empty search. */
@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void clean() {
        BookScreens.clean();
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineTheMallShowsWhatItLastLoaded() throws Exception {
        // The online load must finish first, so the offline page has something to show.
        FragmentActivity online = BookScreens.host(new BookNewMallFragment());
        assertTrue(BookScreens.shows(online.findViewById(android.R.id.content), "Stars Over the Harbor"));

        offline();
        FragmentActivity activity = BookScreens.host(new BookNewMallFragment());
        assertTrue(BookScreens.texts(activity.findViewById(android.R.id.content)).containsAll(Arrays.asList("小说", "Stars Over the Harbor")));
    }

    @Test
    public void downloadedChaptersOpenOfflineInEveryLanguage() throws Exception {
        // cacheAllBook fetches book 4 in the background; the poll waits until the book no longer
        // needs a download.
        BookDownloadDataMan.getBookDownloadDataMan().cacheAllBook(BookScreens.book(4));
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return !BookDownloadDataMan.getBookDownloadDataMan().isNeedDownloaded("4");
            }
        }));
        // The language type is stored before going offline, so the reader opens with that setting
        // and only cached data.
        BookDataMan.getBookDataMan().saveLanguageType(4L, 2);

        offline();
        Book book = BookDataMan.getBookDataMan().getCacheBook(4L);
        Activity catalogue = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity stands in for the catalogue as the starter, and the last argument is
        // null.
        NewBookBrowserActivity.openByBookChapterId(book, book.getChapters().get(0), catalogue, null);
        Intent intent = shadowOf(catalogue).getNextStartedActivity();
        NewBookBrowserActivity reader = Robolectric.buildActivity(NewBookBrowserActivity.class, intent).setup().get();
        String page = shadowOf((NewBookWebView) reader.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The Chinese text is matched through TextCodec.encode because the page holds it encoded.
        assertTrue(page.contains("Dear Grandma, the city is big") && page.contains(TextCodec.encode("亲爱的奶奶")));
        String next = shadowOf((NewBookWebView) reader.findViewById(R.id.webviewnext)).getLastLoadDataWithBaseURL().data;
        // The second web view holds the following chapter, loaded from the cache too.
        assertTrue(next.contains("the apples are ripe") && next.contains(TextCodec.encode("苹果熟了")));
    }

    @Test
    public void searchHistoryKeepsTheNewestFirstOnceAndAnEmptySearchAsksForAWord() throws Exception {
        HistoryDataMan history = HistoryDataMan.getHistoryDataMan();
        history.addHistoryBookQueryKeyword("fox");
        history.addHistoryBookQueryKeyword("bees");
        // Adding "fox" again moves it to the front, leaving no second copy.
        history.addHistoryBookQueryKeyword("fox");
        assertEquals(Arrays.asList("fox", "bees"), history.getHistoryBookQueryKeywords());

        QueryBookActivity activity = Robolectric.buildActivity(QueryBookActivity.class).setup().get();
        assertTrue(BookScreens.shows(activity.findViewById(android.R.id.content), "bees"));
        // The query field is empty, so the tap only shows the toast and adds nothing to the
        // history.
        activity.findViewById(R.id.queryBtn).performClick();
        assertEquals("请输入搜索关键值", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("fox", "bees"), history.getHistoryBookQueryKeywords());
    }
}
