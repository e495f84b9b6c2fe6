/*
 * Tests the chapter reader, opened as the detail screen's read button opens it and built from the
 * intent that call starts. Robolectric's web view runs no script, so laidOut plays the page
 * script's part through the interface registered as "Android", reporting a scroll width and
 * completion so that page counts appear, and tap sends a down/up pair to turn pages. The tests
 * cover page turning with the saved place and bookmarks, chapter navigation, continuing from a
 * saved chapter, language and day/night switches, and the word popup served through the
 * "readBrowserApi" interface.
 */
package com.tormevex.etool.book.nbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.BookScreens;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.utils.TextCodec;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 7: reading a book in the reader (from the detail's read button and the catalogue). */
@RunWith(RobolectricTestRunner.class)
public class NewBookBrowserActivityTest {
    /**
     * Runs once before any test of the class.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void clean() {
        // Empties the shelf and cache, so no saved place or reading state from an earlier test
        // reaches the reader.
        BookScreens.clean();
        // Every media source reports a duration of 60000 ms and no preparation delay, which lets
        // playback in the word test start.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The reader the read button opens for the book, at its saved place. */
    private NewBookBrowserActivity open(long bookId) throws Exception {
        // openByBookId starts the reader from this activity; the listener ignores both outcomes.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        NewBookBrowserActivity.openByBookId(bookId, detail, null, new NewBookBrowserActivity.WaitListener() {
            public void success() {
            }

            public void fail() {
            }
        });
        // started() polls for the intent, which becomes the reader's launch intent.
        return Robolectric.buildActivity(NewBookBrowserActivity.class, BookScreens.started(detail)).setup().get();
    }

    /** What the page's script reports once the chapter is laid out: its width in pages. */
    private void laidOut(NewBookBrowserActivity reader, int pages) {
        NewBookWebView page = (NewBookWebView) reader.findViewById(R.id.webview);
        // This is the object the web view registered under "Android", so calling it acts as the
        // page script would.
        NewBookWebView.JavaScriptInterface script = (NewBookWebView.JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android");
        // The width is pages times the screen width in dip: for 3 pages it reports three screen
        // widths, shown below as "1/3".
        script.setScrollWidthInterface(pages * DensityUtil.getScreenWidthDip(reader));
        // Completion comes after the width, and frame() lets the page info update.
        script.setCompleteInterface();
        BookScreens.frame();
    }

    private void tap(View view, float x) {
        // Down and up share one down time, 50 ms apart; y is fixed at 300 and x picks the side of
        // the page.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 300, 0));
        BookScreens.frame();
    }

    @Test
    public void readerShowsTheChapterTurnsPagesAndKeepsThePlace() throws Exception {
        NewBookBrowserActivity reader = open(1);
        View root = reader.findViewById(android.R.id.content);
        assertTrue(BookScreens.texts(root).containsAll(java.util.Arrays.asList("The Clockmaker's Daughter", "Chapter 1 The Shop")));
        NewBookWebView page = (NewBookWebView) reader.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Every morning Lily opened the shutters"));

        laidOut(reader, 3);
        assertTrue(BookScreens.texts(root).contains("1/3"));
        // A tap 10 px from the right edge turns forward, so "1/3" becomes "2/3".
        tap(page, DensityUtil.getScreenWidth(reader) - 10);
        assertEquals("2/3", ((TextView) reader.findViewById(R.id.pageInfo)).getText().toString());
        // The saved place is zero-based: chapter 0, page 1 for the second page shown.
        BookInfo place = BookDataMan.getBookDataMan().getBookInfo("1");
        assertEquals(0, place.getLastPos());
        assertEquals(1, place.getPage());

        reader.findViewById(R.id.addBookMarkBtn).performClick();
        // The bookmark is stored under book "1" at the same chapter 0 and page 1.
        assertTrue(BookMarkDataMan.getBookMarkDataMan().containBookMarks("1", 0, 1));
        reader.findViewById(R.id.pageBtn).performClick();
        reader.findViewById(R.id.shuqian).performClick();
        ListView marks = (ListView) reader.findViewById(R.id.bookMarksList);
        // The adapter builds row 1 directly, without a layout pass; its label gives the stored
        // chapter 0 and page 1 as one-based numbers: chapter 1 of 2, page 2 of 3.
        TextView mark = (TextView) marks.getAdapter().getView(1, null, marks);
        assertEquals("第1/2章-2/3页    Chapter 1 The Shop", mark.getText().toString());

        reader.findViewById(R.id.mulu).performClick();
        ListView chapters = (ListView) reader.findViewById(R.id.navigationList);
        // Position 2 of the chapter list gives the second chapter, which starts a new reader and
        // finishes this one.
        chapters.performItemClick(null, 2, 0);
        Intent next = BookScreens.started(reader);
        assertEquals("Chapter 2 The Broken Clock", ((BookChapter) next.getSerializableExtra("chapter")).getName());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void continueReadingOpensTheLastChapterAndSwitchesLanguageAndMode() throws Exception {
        // Stores chapter 1 for book 1, so opening continues with the second chapter.
        BookDataMan.getBookDataMan().markBookPosition("1", 1, 0, 0);
        NewBookBrowserActivity reader = open(1);
        View root = reader.findViewById(android.R.id.content);
        assertTrue(BookScreens.texts(root).contains("Chapter 2 The Broken Clock"));
        NewBookWebView page = (NewBookWebView) reader.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("One day a farmer"));

        reader.findViewById(R.id.cnType).performClick();
        // The language switch starts a new reader, which is built from that intent.
        NewBookBrowserActivity chinese = Robolectric.buildActivity(NewBookBrowserActivity.class, BookScreens.started(reader)).setup().get();
        NewBookWebView chinesePage = (NewBookWebView) chinese.findViewById(R.id.webview);
        // The loaded HTML holds the text in TextCodec-encoded form, so the phrase is encoded
        // before the check.
        assertTrue(shadowOf(chinesePage).getLastLoadDataWithBaseURL().data.contains(TextCodec.encode("有一天，一位农夫")));
        // The switched reader offers the way back to English.
        assertTrue(BookScreens.texts(chinese.findViewById(android.R.id.content)).contains("English"));

        chinese.findViewById(R.id.yejianmoshi).performClick();
        // The day/night setting is stored as 1 before the restart intent is polled for.
        assertEquals(1, SystemDataMan.getSystemDataMan().getDayNight());
        Intent night = BookScreens.started(chinese);
        assertEquals(NewBookBrowserActivity.class.getName(), night.getComponent().getClassName());
    }

    @Test
    public void tappedWordShowsItsMeaningPlaysAndGoesToTheWordBook() throws Exception {
        NewBookBrowserActivity reader = open(1);
        NewBookWebView page = (NewBookWebView) reader.findViewById(R.id.webview);
        // The popup is triggered through the "readBrowserApi" interface with the word, its
        // sentence and two fractional strings.
        NewBookBrowserActivity.ReadBrowserApi script = (NewBookBrowserActivity.ReadBrowserApi) shadowOf(page).getJavascriptInterface("readBrowserApi");
        script.showTranslate("morning", "Every morning Lily opened the shutters of the clock shop at seven.", "0.4", "0.5");
        View root = reader.findViewById(android.R.id.content);
        // The meaning is polled for; the word and phonetic are then read without waiting.
        assertTrue(BookScreens.shows(root, "n. 早晨"));
        assertTrue(BookScreens.texts(root).containsAll(java.util.Arrays.asList("morning", "[ˈmɔːnɪŋ]")));

        reader.findViewById(R.id.readBtn).performClick();
        // The media info set up before each test is what lets readAnimation run after the read
        // button.
        assertTrue(reader.readAnimation.isRunning());
        reader.findViewById(R.id.favorWordBtn).performClick();
        // Favouriting stores the word in the word book database.
        assertTrue(WordBookSQLDataMan.getDbDataManager().isExistWordBook("morning"));
    }
}
