/*
 * Checks CetTypeProvider without any screens. It covers fetching and caching the book catalogue,
 * the failed download of an unknown book, counting remembered words per book and the words cached
 * per article. Each asynchronous call is handed a Reply, and Idle.until pumps the main looper
 * until that Reply holds a result or a failure.
 */
package com.tormevex.etool.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tormevex.etool.cet.CetTypeProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WordBookRulesTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    /**
     * Holds the one callback of a request; call becomes true once either onComplete or onFail has
     * run, so a Reply can be passed straight to Idle.until.
     */
    static class Reply implements HttpModuleHandleListener, Callable<Boolean> {
        Object result;
        String failure;

        public void onFail(Object key, String msg) {
            failure = msg;
        }

        public void onComplete(Object key, Object data) {
            result = data;
        }

        public Boolean call() {
            return result != null || failure != null;
        }
    }

    @Test
    public void catalogueIsCachedAndAnUnknownBookIsNotDownloaded() throws Exception {
        CetTypeProvider books = CetTypeProvider.getInstance();
        // Nothing is cached before the first fetch; after it, the first cached menu has code cet4.
        assertTrue(books.getLocalWordBookMenus().isEmpty());
        Reply menus = new Reply();
        books.fetchWordBookMenus(menus);
        assertTrue(Idle.until(menus));
        assertEquals("cet4", books.getLocalWordBookMenus().get(0).getCode());

        Reply download = new Reply();
        // An unknown code must end in onFail and leave the book marked as not downloaded.
        books.downloadWordBook("nosuchbook", download);
        assertTrue(Idle.until(download));
        assertNotNull(download.failure);
        assertFalse(books.isWordBookDownloaded("nosuchbook"));
    }

    @Test
    public void aGroupHoldsTheWordsNotYetRememberedUntilReset() throws Exception {
        CetTypeProvider books = CetTypeProvider.getInstance();
        Reply download = new Reply();
        books.downloadWordBook("cet6", download);
        assertTrue(Idle.until(download));
        books.markRemembered("cet6", "abundant");
        // Marking the same word twice counts it once.
        books.markRemembered("cet6", "abundant");

        assertEquals(1, books.countRemembered("cet6"));
        // The cet6 book has 3 words: with abundant remembered the group keeps 2, starting with
        // benevolent, and clearing brings back all 3.
        List<WordBook> group = books.getSelectedWordBooks("cet6");
        assertEquals(2, group.size());
        assertEquals("benevolent", group.get(0).getWord());

        books.clearRemembered("cet6");
        assertEquals(3, books.getSelectedWordBooks("cet6").size());
    }

    @Test
    public void articleWordsComeFromTheServerAndStayForNextTime() throws Exception {
        CetTypeProvider books = CetTypeProvider.getInstance();
        // loadOldWords reads only the local cache, which is empty until loadWords has fetched and
        // stored the 2 words of article 1.
        assertTrue(books.loadOldWords("1", "listen").isEmpty());
        Reply words = new Reply();
        books.loadWords("1", "listen", words);
        assertTrue(Idle.until(words));
        assertEquals(2, ((List<?>) words.result).size());
        assertEquals("weather", books.loadOldWords("1", "listen").get(1).getWord());
    }
}
