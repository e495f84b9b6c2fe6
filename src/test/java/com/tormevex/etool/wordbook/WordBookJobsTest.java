/*
 * Walks the word-book screens as a user would, moving from the catalogue in WordBookMenuActivity
 * to downloading a book. From there it opens the book's detail page with its remembered count, the
 * word list, a group, and the flash cards in WordBookRememberActivity. It then covers a single
 * word's detail page and the personal word book kept by WordBookSQLDataMan. Each step clicks a
 * view and uses next to build the activity the previous one started, so the order of clicks
 * matters. Steps that wait on the server use Idle.until, while local ones read ScreenText straight
 * away.
 */
package com.tormevex.etool.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WordBookJobsTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void voices() {
        // Runs before each test: every sound reports a 1000 ms length so pronunciation can
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The screen the activity started last, created and resumed. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity, so callers can pause and resume it
        // later, as is done with the detail page.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * An unsaved WordBook with only word, spelling and meaning set.
     */
    static WordBook word(String word, String spell, String means) {
        WordBook wordBook = new WordBook();
        wordBook.setWord(word);
        wordBook.setSpell(spell);
        wordBook.setMeans(means);
        return wordBook;
    }

    @Test
    public void catalogueDownloadBookWordListAndLearnAGroup() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        WordBookForwardHelper.toWordBookMenuActivity(host);
        final WordBookMenuActivity catalogue = next(host, WordBookMenuActivity.class).get();
        // The catalogue is fetched from the server, so this waits until the sixth-level book's
        // title shows.
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return ScreenText.of(catalogue).contains("大学英语六级词汇");
            }
        }));
        ListView books = (ListView) catalogue.findViewById(R.id.topicList);
        // Tapping row 1 before its book is downloaded shows a toast and starts no activity.
        shadowOf(books).performItemClick(1);
        assertEquals("请先下载单词库", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(catalogue).getNextStartedActivity());

        // The download control sits inside the row; success is reported only by a toast, which is
        // awaited here.
        books.getChildAt(1).findViewById(R.id.worddownload).performClick();
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return "下载成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        ScreenText.of(catalogue);
        // Only the downloaded row hides its download button; row 2 still shows its own.
        assertEquals(View.GONE, books.getChildAt(1).findViewById(R.id.worddownload).getVisibility());
        assertEquals(View.VISIBLE, books.getChildAt(2).findViewById(R.id.worddownload).getVisibility());

        shadowOf(books).performItemClick(1);
        ActivityController<WordBookMenuDetailActivity> detail = next(catalogue, WordBookMenuDetailActivity.class);
        // The downloaded book holds 5 words, none of them remembered yet.
        assertTrue(ScreenText.of(detail.get()).contains("背诵了   0/5  个单词"));

        detail.get().findViewById(R.id.wordBtn).performClick();
        String list = ScreenText.of(next(detail.get(), WordBookListActivity.class).get());
        // Each word is expected right after a line holding a single letter.
        assertTrue(list, list.contains("a\nabandon\n") && list.contains("b\nboard\n") && list.contains("c\ncampus\n"));

        detail.get().findViewById(R.id.listenBtn).performClick();
        WordBookGroupActivity group = next(detail.get(), WordBookGroupActivity.class).get();
        assertTrue(ScreenText.of(group).contains("campus"));
        group.findViewById(R.id.startBtn).performClick();
        WordBookRememberActivity cards = next(group, WordBookRememberActivity.class).get();
        String card = ScreenText.of(cards);
        // A card first shows the word and its spelling, with the meaning hidden.
        assertTrue(card, card.contains("abandon\n[əˈbændən]") && !card.contains("放弃"));

        // The not-remembered button reveals the meaning and a next control.
        cards.findViewById(R.id.unRememberedBtn).performClick();
        card = ScreenText.of(cards);
        assertTrue(card, card.contains("v. 放弃；遗弃") && card.contains("下一个"));
        // The remembered button moves on after a short delay, hence the 100 ms of looper time
        // before reading the card.
        cards.findViewById(R.id.rememberedBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        card = ScreenText.of(cards);
        assertTrue(card, card.contains("ability") && card.contains("没记住") && !card.contains("能力"));
        // a quick double tap marks the word shown once
        cards.findViewById(R.id.rememberedBtn).performClick();
        cards.findViewById(R.id.rememberedBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        card = ScreenText.of(cards);
        // The double tap moved past ability only, so the card now shows board.
        assertTrue(card, card.contains("board"));

        // Pausing and resuming the detail page makes it show the count again. Two words are
        // counted: abandon (marked after its meaning was shown) and ability (the double tap counts
        // once).
        detail.pause().resume();
        assertTrue(ScreenText.of(detail.get()).contains("背诵了   2/5  个单词"));
        detail.get().findViewById(R.id.resetBtn).performClick();
        // Reset asks for confirmation; accepting and idling brings the count back to 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenText.of(detail.get()).contains("背诵了   0/5  个单词"));
    }

    @Test
    public void wordShowsMeaningPlaysAndGoesInAndOutOfMyWordBook() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Opened with a filled WordBook, so no lookup is needed before the screen starts.
        WordBookDetailActivity.open(word("Journey", "[ˈdʒɜːni]", "n. 旅程\n"), host);
        WordBookDetailActivity screen = next(host, WordBookDetailActivity.class).get();
        String shown = ScreenText.of(screen);
        assertTrue(shown, shown.contains("Journey\n[ˈdʒɜːni]\nn. 旅程\n"));

        screen.findViewById(R.id.readBtn).performClick();
        assertEquals("正在发音", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.favorBtn).performClick();
        // The favourite button saves the word, then a second tap removes it; the checks query the
        // lower-case key.
        assertTrue(WordBookSQLDataMan.getDbDataManager().isExistWordBook("journey"));
        screen.findViewById(R.id.favorBtn).performClick();
        assertFalse(WordBookSQLDataMan.getDbDataManager().isExistWordBook("journey"));

        // a word is looked up first, in any script
        WordBookDetailActivity.open("雨伞", host);
        // Opening by plain text waits for a lookup, so the detail screen starts only after the
        // server replies.
        assertTrue(Idle.until(() -> shadowOf(host).peekNextStartedActivity() != null));
        shown = ScreenText.of(next(host, WordBookDetailActivity.class).get());
        assertTrue(shown, shown.contains("雨伞\n[yǔ sǎn]\nn. umbrella"));
    }

    @Test
    public void myWordBookListsSavedWordsLatestFirstAndOpensOne() throws Exception {
        // Campus is saved last, so it must be listed first, and in lower case.
        WordBookSQLDataMan.getDbDataManager().saveWordbook(word("brief", "[briːf]", "adj. 简短的"));
        WordBookSQLDataMan.getDbDataManager().saveWordbook(word("Campus", "[ˈkæmpəs]", "n. 校园"));
        Activity host = Robolectric.setupActivity(Activity.class);
        WordBookForwardHelper.toWordBookActivity(host);
        WordBookActivity mine = next(host, WordBookActivity.class).get();
        String shown = ScreenText.of(mine);
        // The header count is read from the database rather than fixed, so the check holds
        // whatever other rows the database has.
        int size = WordBookSQLDataMan.getDbDataManager().listWordSize();
        assertTrue(shown, shown.contains("我的单词本（" + size + "）") && shown.indexOf("campus") < shown.indexOf("brief"));

        // Position 0 is the newest word, so its detail page must show campus.
        shadowOf((ListView) mine.findViewById(R.id.xListView)).performItemClick(0);
        WordBookDetailActivity detail = next(mine, WordBookDetailActivity.class).get();
        assertTrue(ScreenText.of(detail).contains("campus\n[ˈkæmpəs]\nn. 校园"));
    }
}
