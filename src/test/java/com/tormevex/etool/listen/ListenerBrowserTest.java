/*
 * Exercises the article player: its tabs and text, the marking of the line at the play position,
 * seeking, play mode, moving to the next article, word lookup, notes and the more menu with
 * download, favourite and comments. Each test opens the player through open, which works as the
 * lists do when they open an article by id. A host activity asks ListenerBrowserTabForwardHelper,
 * the test waits for the started intent and builds the player from it. It then waits until page
 * finds a laid-out ListenerBrowserFragment and ListenMgr is playing. Media lasts 60 s in every
 * test, and ConnectivityManager is set through its shadow where a test needs a given network.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.wordbook.WordBookDataMan;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;
import com.tormevex.kouyu.Idle;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListenerBrowserTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void media() {
        // Every track lasts 60000 ms and prepares without delay, which the time and seek numbers
        // below rely on.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Stops anything left playing so the next isPlaying wait sees this test's track.
        ListenMgr.stop();
    }

    /** Stops the players' refresh timers and delivers what they posted before Robolectric clears the
     * main looper; a refresh lost there would leave the event bus waiting on it in the next test. */
    @After
    public void settle() throws Exception {
        ListenMgr.stop();
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The player on an article, opened by id as the lists and pushes open it. */
    static ListenerBrowserTabActivity open(long id) throws Exception {
        final Activity host = Robolectric.setupActivity(Activity.class);
        ListenerBrowserTabForwardHelper.openById(id, host);
        // openById starts the player only after the article loads; peek leaves the intent in place
        // for the read below.
        assertTrue(Idle.until(() -> shadowOf(host).peekNextStartedActivity() != null));
        ListenerBrowserTabActivity player = Robolectric.buildActivity(ListenerBrowserTabActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(Idle.until(() -> page(player) != null && ListenMgr.isPlaying()));
        return player;
    }

    static ListenerBrowserFragment page(ListenerBrowserTabActivity player) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is not laid out yet, so null here means the page is not
            // ready.
            if (f instanceof ListenerBrowserFragment && f.getView() != null) return (ListenerBrowserFragment) f;
        }
        return null;
    }

    static boolean shows(ListenerBrowserTabActivity player, String... texts) throws Exception {
        return Idle.until(() -> {
            String screen = ScreenText.of(player);
            // All texts must be present in the same snapshot of the screen for the wait to end.
            for (String t : texts) if (!screen.contains(t)) return false;
            return true;
        });
    }

    @Test
    public void playsTheTextMarksTheLineAndMovesThroughTheList() throws Exception {
        // the home list is the play list
        final boolean[] listed = new boolean[1];
        // Loading the home list first gives the player a play list, which the next-article button
        // below depends on.
        ListenDataMan.getListenDataMan().listIndex(new HttpModuleHandleListener() {
            public void onFail(Object tag, String msg) {
            }

            public void onComplete(Object tag, Object result) {
                listed[0] = true;
            }
        });
        assertTrue(Idle.until(() -> listed[0]));
        ListenerBrowserTabActivity player = open(3);
        assertTrue(shows(player, "原文", "单词", "提问", "上一篇", "下一篇"));
        ListenerBrowserFragment page = page(player);
        WebView web = (WebView) player.findViewById(R.id.webview);
        // The article text is loaded into the WebView as data, so its last loaded data holds the
        // sentence.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("The new semester starts on Monday."));

        // the page reports its lines; the line at the play position is marked
        ListenerBrowserFragment.ReadBrowserApi api = page.new ReadBrowserApi();
        api.addLine("301", "00:00");
        api.addLine("302", "00:06");
        api.addLine("303", "00:13");
        api.addLine("304", "00:21");
        api.play("302", "00:08");
        assertTrue(Idle.until(() -> "javascript:readerController.selectLine('302');".equals(shadowOf(web).getLastLoadedUrl())));
        // 60 s less the 8 s played leaves 00:52; the pattern allows down to 00:50 for time that
        // passes while the test waits.
        assertTrue(Idle.until(() -> ((TextView) player.findViewById(R.id.leftTime)).getText().toString().matches("00:5[0-2]")));

        // dragging the seek bar to the middle plays from there, in the last line
        SeekBar bar = (SeekBar) player.findViewById(R.id.playSeekBar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 200, true);
        assertTrue(Idle.until(() -> ListenMgr.getPlayPosition() == 30));
        assertTrue(Idle.until(() -> "javascript:readerController.selectLine('304');".equals(shadowOf(web).getLastLoadedUrl())));

        player.findViewById(R.id.playBtn).performClick();
        // The play button toggles between pause and play.
        assertFalse(ListenMgr.isPlaying());
        player.findViewById(R.id.playBtn).performClick();
        assertTrue(ListenMgr.isPlaying());

        player.findViewById(R.id.playModelBtn).performClick();
        // From the default list loop, one step goes to random play, announced by a toast.
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());

        // the next article of the home list opens in the player: its text, its lines, its menu, its words
        player.findViewById(R.id.moreBtn).performClick();
        // Item 1 of the more menu is the favourite toggle, so this favours article 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        player.findViewById(R.id.playNextBtn).performClick();
        // The next article is opened in a new player screen started from this one.
        assertTrue(Idle.until(() -> shadowOf(player).peekNextStartedActivity() != null));
        ListenerBrowserTabActivity next = Robolectric.buildActivity(ListenerBrowserTabActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        assertTrue(Idle.until(() -> page(next) != null && ListenMgr.isPlaying()));
        WebView nextWeb = (WebView) next.findViewById(R.id.webview);
        assertTrue(shadowOf(nextWeb).getLastLoadData().data.contains("Could I order a large coffee, please?"));
        // Opening the next article records it, id 4, as the last listened.
        assertEquals(4L, ListenDataMan.getListenDataMan().getLastListen().getId());
        ListenerBrowserFragment.ReadBrowserApi nextApi = page(next).new ReadBrowserApi();
        nextApi.addLine("401", "00:00");
        nextApi.addLine("402", "00:05");
        nextApi.addLine("403", "00:09");
        // 00:07 lies between 402 at 00:05 and 403 at 00:09, so 402 is marked.
        nextApi.play("402", "00:07");
        assertTrue(Idle.until(() -> "javascript:readerController.selectLine('402');".equals(shadowOf(nextWeb).getLastLoadedUrl())));
        next.findViewById(R.id.moreBtn).performClick();
        // The favourite label belongs to each article: article 3 was favoured above, yet article 4
        // still offers to favour.
        assertEquals("收藏听力", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
        assertTrue(shows(next, "coffee\n[ˈkɒfi] n. 咖啡"));

        // the last article played reopens; closing the player tells the finish listener
        Activity home = Robolectric.setupActivity(Activity.class);
        // openLast starts the player with the last listened article in the la extra.
        ListenerBrowserTabForwardHelper.openLast(home);
        assertEquals("Ordering Coffee", ((ListenActicle) shadowOf(home).getNextStartedActivity().getSerializableExtra("la")).getTitle());
        final Context[] closed = new Context[1];
        // The finish listener is static, so it is cleared after the check to keep it out of later
        // tests.
        ListenerBrowserTabActivity.setFinishListener(context -> closed[0] = context);
        // loginBack closes the player, which hands its own context to the finish listener.
        next.loginBack(null);
        assertEquals(next, closed[0]);
        ListenerBrowserTabActivity.setFinishListener(null);
    }

    @Test
    public void anArticleWithoutTextPlaysUnderItsCover() throws Exception {
        // Article 5 has no text, so the screen shows the playing title in place of the text page.
        assertTrue(shows(open(5), "正在播放:Morning News Headlines"));
    }

    @Test
    public void aTappedWordShowsItsMeaningPlaysAndGoesToTheWordBook() throws Exception {
        ListenerBrowserTabActivity player = open(1);
        // the pages: follow-read sentences, the text, the article's words, its questions
        assertTrue(shows(player, "跟读", "原文", "单词", "提问", "It is raining, so take an umbrella.",
                "morning\n[ˈmɔːnɪŋ] n. 早晨", "1. What is the weather like?"));
        // tab2's text carries main_color, marking it as the selected tab when the player opens.
        assertEquals(player.getResources().getColor(R.color.main_color), ((TextView) player.findViewById(R.id.tab2)).getCurrentTextColor());
        final ListenerBrowserFragment page = page(player);
        ListenerBrowserFragment.ReadBrowserApi api = page.new ReadBrowserApi();

        // Simulates a tap on a word in the page; the lookup result fills wordCatchBar as word,
        // phonetic and meaning lines.
        api.showTranslate("weather", "40", "60");
        assertTrue(Idle.until(() -> ScreenText.of(page.wordCatchBar).equals("weather\n[ˈweðə]\nn. 天气\n")));
        // the popup leaves the word its width
        TextView word = (TextView) page.getView().findViewById(R.id.word);
        // The word's view is at least as wide as its measured text, so the word is not cut off by
        // the buttons beside it.
        assertTrue(Idle.until(() -> word.getWidth() > 0 && word.getWidth() >= word.getPaint().measureText("weather")));
        // and its pronounce and word-book buttons, beside the word, inside the popup
        for (int id : new int[] {R.id.readBtn, R.id.favorWordBtn}) {
            View button = page.wordCatchBar.findViewById(id);
            int[] at = new int[2], bar = new int[2];
            // Both positions are taken in window coordinates so the button's right edge can be
            // compared with the popup's.
            button.getLocationInWindow(at);
            page.wordCatchBar.getLocationInWindow(bar);
            // Each button must end within the popup's right edge.
            assertTrue(at[0] + button.getWidth() <= bar[0] + page.wordCatchBar.getWidth());
        }
        // The word-book button toggles: the first click adds the word, the second removes it.
        player.findViewById(R.id.favorWordBtn).performClick();
        assertTrue(WordBookSQLDataMan.getDbDataManager().isExistWordBook("weather"));
        player.findViewById(R.id.favorWordBtn).performClick();
        assertFalse(WordBookSQLDataMan.getDbDataManager().isExistWordBook("weather"));
        player.findViewById(R.id.readBtn).performClick();
        // The pronounce button plays through the word book's own media player, not ListenMgr.
        assertTrue(Idle.until(() -> WordBookDataMan.getWordBookDataMan().getMediaPlayer().isPlaying()));

        api.showTranslate("xyzzy", "40", "60");
        // A word with no result shows the no-result message in waitLabel instead of the popup
        // lines.
        assertTrue(Idle.until(() -> ScreenText.of(page.waitLabel).equals("没有结果,点击广告获取其他帮助\n")));

        // a sentence note
        api.showNote("101", "Good morning, how is the weather today?");
        // showNote starts the note screen at once, so the intent is read without waiting.
        Intent note = shadowOf(player).getNextStartedActivity();
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, note).setup().get();
        // The note screen shows the article title above the noted sentence.
        assertTrue(ScreenText.of(detail).contains("A Rainy Morning\nGood morning, how is the weather today?"));
    }

    @Test
    public void theMenuDownloadsFavoursAndOpensTheComments() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network makes the download ask for confirmation before it starts.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        final ListenerBrowserTabActivity player = open(2);
        final ListenActicle la = player.news;
        // The comment count arrives asynchronously; the menu label is checked only after it is
        // set.
        assertTrue(Idle.until(() -> !player.count.isEmpty()));

        player.findViewById(R.id.moreBtn).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("下载听力", menu.getItems()[0]);
        assertEquals("收藏听力", menu.getItems()[1]);
        // The third item carries the comment count in brackets.
        assertEquals("查看评论(" + player.count + ")", menu.getItems()[2]);
        menu.clickOnItem(1);
        // Favouriting shows a toast and records the article in ListenDataMan.
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(ListenDataMan.getListenDataMan().containFavor(la));

        // with no network the download cannot start and is not recorded
        shadowOf(cm).setActiveNetworkInfo(null);
        player.findViewById(R.id.moreBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.moreBtn).performClick();
        // The failed download is not recorded, so the first item still offers to download.
        assertEquals("下载听力", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
        // The mobile network is restored for the confirmed download below.
        shadowOf(cm).setActiveNetworkInfo(mobile);

        // on the mobile network the download asks first
        player.findViewById(R.id.moreBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Confirming the mobile-network prompt starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download completes asynchronously; the file at the article's mp3 path appears when
        // it does.
        assertTrue(Idle.until(() -> FileDownload.isExistFile(la.getMp3path())));

        player.findViewById(R.id.moreBtn).performClick();
        menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The menu labels follow the article's state: downloaded, and favoured, so the second item
        // now cancels.
        assertEquals("已下载", menu.getItems()[0]);
        assertEquals("取消收藏", menu.getItems()[1]);
        menu.clickOnItem(2);
        Intent comments = shadowOf(player).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen is opened for the article, id 2, with the source marked as audio.
        assertEquals(2L, comments.getLongExtra("targetId", 0));
        assertEquals("audio", comments.getStringExtra("source"));
    }
}
