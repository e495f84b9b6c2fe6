/*
 * These Robolectric tests cover the reading screens — the daily and DuoKan lists, a category list,
 * the article reader, favourites and the reading plan — against the stub server, which is started
 * once per class. Helpers put a fragment into a fresh FragmentActivity and wait until a caller has
 * started an activity. Another helper checks that an Intent targets ReadBrowserActivity before
 * taking its "news" article. Tests seed ReadDataMan's caches, favourites and history directly,
 * then check the screen through ScreenText and server effects through Store tables such as
 * "comments" and "readreports".
 */
package com.tormevex.etool.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.user.FootprintDao;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ReadJobsTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    /**
     * Executing the commit at once means the fragment's views exist when this returns.
     */
    private static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /**
     * Polls until the shadow records a started activity, and the one-slot array carries the Intent
     * out of the lambda. getNextStartedActivity takes the Intent off the queue, so each one is
     * returned once.
     */
    private static Intent next(final FragmentActivity from) throws Exception {
        final Intent[] next = new Intent[1];
        assertTrue(Idle.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return next[0];
    }

    /**
     * Fails unless the Intent opens ReadBrowserActivity, then returns the article carried in the
     * "news" extra.
     */
    private static ReadActicle title(Intent reader) {
        assertEquals(ReadBrowserActivity.class.getName(), reader.getComponent().getClassName());
        return (ReadActicle) reader.getSerializableExtra("news");
    }

    @Test
    public void dailyListOpensTheReaderAndContinuesTheLastArticle() throws Exception {
        final ReadIndexFragment page = new ReadIndexFragment();
        FragmentActivity host = host(page);
        // The daily list arrives from the server in the background, so the test waits for one of
        // its titles.
        assertTrue(Idle.until(() -> ScreenText.of(page.getView()).contains("How bees find flowers")));
        String screen = ScreenText.of(page.getView());
        // Why the sky is blue must come before The tea break. Letters from a lighthouse must be
        // absent, because it belongs to the DuoKan list checked below.
        assertTrue(screen, screen.indexOf("Why the sky is blue") < screen.indexOf("The tea break"));
        assertFalse(screen.contains("Letters from a lighthouse"));

        // With no article read yet, the right button only shows a toast.
        host.findViewById(R.id.indexRightBtn).performClick();
        assertEquals("你还没有看过文章呢", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) host.findViewById(R.id.xListView);
        // Row 1 opens The tea break. After that, the right button reopens the same article.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("The tea break", title(next(host)).getTitle());
        host.findViewById(R.id.indexRightBtn).performClick();
        assertEquals("The tea break", title(next(host)).getTitle());

        // the DuoKan page lists its own articles
        final ReadIndexListFragment duokan = new ReadIndexListFragment();
        // A second host for the DuoKan fragment, so its list is checked on its own.
        host(duokan);
        assertTrue(Idle.until(() -> ScreenText.of(duokan.getView()).contains("Letters from a lighthouse")));
        assertFalse(ScreenText.of(duokan.getView()).contains("Why the sky is blue"));
    }

    @Test
    public void categoryListShowsItsCacheThenTheServerList() throws Exception {
        // The category is built from JSON, and its code "science" is the key for its cache.
        ReadCategory science = new Gson().fromJson("{\"code\":\"science\",\"category\":\"科学\"}", ReadCategory.class);
        // The science cache is seeded from the daily cache. The end checks expect the server's
        // list: How bees find flowers shown, The tea break absent, and 2 entries cached under
        // science.
        ReadDataMan.getReadDataMan().saveCacheByMenu("science", ReadDataMan.getReadDataMan().loadDailyCache());
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReadForwardHelper.toReadListActivity(science, from);
        final ReadListActivity list = Robolectric.buildActivity(ReadListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(Idle.until(() -> ScreenText.of(list).contains("How bees find flowers")));
        String screen = ScreenText.of(list);
        // The category name appears as a line of its own, hence the newline in the check.
        assertTrue(screen, screen.contains("科学\n"));
        assertFalse(screen.contains("The tea break"));
        assertEquals(2, ReadDataMan.getReadDataMan().loadCacheByMenu("science").size());
    }

    @Test
    public void readerShowsTheArticleLooksUpWordsAndKeepsTheReading() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The article is opened by id, and its body reaches the WebView through
        // loadDataWithBaseURL.
        ReadBrowserActivity.open(302L, from);
        ActivityController<ReadBrowserActivity> controller = Robolectric.buildActivity(ReadBrowserActivity.class, next(from)).setup();
        final ReadBrowserActivity reader = controller.get();
        assertTrue(ScreenText.of(reader).contains("The tea break"));
        WebView web = (WebView) reader.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Many offices stop for tea in the afternoon."));
        // The wait for "   0" finishes before any comment is posted later in this test.
        assertTrue(Idle.until(() -> ScreenText.of(reader).contains("   0")));

        // a tapped word: its meaning, its sound and a place in the word book
        reader.readBrowserApi.showTranslate("coffee", "0.5", "0.5");
        assertTrue(Idle.until(() -> ScreenText.of(reader).contains("coffee\n")));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.wordCatchBar).getVisibility());
        // A one-second clip with no delay lets the read button play the word.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        reader.findViewById(R.id.readBtn).performClick();
        assertEquals("正在发音", ShadowToast.getTextOfLatestToast());
        // Adding the word to the word book is expected to leave exactly one footprint in the first
        // page of ten.
        reader.findViewById(R.id.favorWordBtn).performClick();
        assertTrue(WordBookSQLDataMan.getDbDataManager().isExistWordBook("coffee"));
        assertEquals(1, FootprintDao.getInstance().queryPage(0, 10).size());

        // The article favourite is kept apart from the word book.
        reader.findViewById(R.id.favorBtn).performClick();
        assertEquals("The tea break", ReadDataMan.getReadDataMan().listFavors().get(0).getTitle());

        // a note on a sentence opens it
        reader.readBrowserApi.showNote("Many offices stop for tea in the afternoon.", "n1");
        // The always-true condition only lets pending work run before the started activity is
        // read.
        Idle.until(() -> true);
        assertEquals(NoteDetailActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        // a comment from the page
        User user = new User();
        // A user with an open id is saved so that doReply can post. The comment then lands in the
        // comments table under target 302.
        user.setOpenId("seed-openid-2");
        UserMan.getInstance().saveUser(user);
        reader.publishView.setText("Tea at four, every day.");
        reader.doReply();
        assertTrue(Idle.until(() -> Store.where("comments", "targetId", "302").size() == 1));

        // the reading is kept and reported
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The main looper is advanced 200 ms before pause, and the checks after pause read the
        // history and word count it saved.
        controller.pause();
        assertEquals("The tea break", ReadDataMan.getReadDataMan().listHistorys().get(0).getTitle());
        assertEquals(1, ReadDataMan.getReadDataMan().getWordsSize());
        // Two reports are expected: one with payload "302#coffee", which joins the article id and
        // the looked-up word with "#", and one of kind "3".
        assertTrue(Idle.until(() -> Store.where("readreports", "payload", "302#coffee").size() == 1
                && Store.where("readreports", "kind", "3").size() == 1));
    }

    @Test
    public void favouritesListOpensAndDeletesASwipedRow() throws Exception {
        ReadDataMan man = ReadDataMan.getReadDataMan();
        Gson gson = new Gson();
        man.saveFavorReadActicle(gson.fromJson("{\"id\":301,\"title\":\"Why the sky is blue\",\"createTime\":1500300000000}", ReadActicle.class));
        // Saved second, How bees find flowers is expected above Why the sky is blue, even though
        // its createTime is the earlier one.
        man.saveFavorReadActicle(gson.fromJson("{\"id\":304,\"title\":\"How bees find flowers\",\"createTime\":1500000000000}", ReadActicle.class));
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReadForwardHelper.toReadFavorListActivity(from);
        ReadFavorListActivity favourites = Robolectric.buildActivity(ReadFavorListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        String screen = ScreenText.of(favourites);
        assertTrue(screen, screen.indexOf("How bees find flowers") < screen.indexOf("Why the sky is blue"));

        ListView list = (ListView) favourites.findViewById(R.id.xListView);
        // item_right is the delete control on a swiped row. Tapping it on row 0 removes that
        // favourite from both the screen and the store.
        list.getChildAt(0).findViewById(R.id.item_right).performClick();
        screen = ScreenText.of(favourites);
        assertFalse(screen, screen.contains("How bees find flowers"));
        assertEquals(1, man.listFavors().size());

        // Row 0 is now Why the sky is blue. The reader opens after background work, so the loop
        // polls up to 500 times, 20 ms apart, which is about 10 s of sleep.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reader = null;
        for (int i = 0; i < 500 && reader == null; i++) {
            Idle.until(() -> true);
            reader = shadowOf(favourites).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals("Why the sky is blue", title(reader).getTitle());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void planShowsTheStatsTheDailyLineAndTheHistoryAndClearsIt() throws Exception {
        ReadDataMan man = ReadDataMan.getReadDataMan();
        man.saveHistoryReadActicle(new Gson().fromJson("{\"id\":301,\"title\":\"Why the sky is blue\",\"createTime\":1500300000000}", ReadActicle.class));
        // One article read for 180 and one saved word give the stats "1 篇", "1 天" and "1 个". The
        // 180 appears as 3 in the last of the chart's seven daily points, since 180 / 60 = 3.
        man.saveHistoryReadArticleStat("301", 180);
        man.saveWordStat("sky");
        final ReadPlanFragment page = new ReadPlanFragment();
        FragmentActivity host = host(page);
        // The quote line is loaded in the background, and the wait ends when it shows.
        assertTrue(Idle.until(() -> ScreenText.of(page.getView()).contains("Every cloud has a silver lining.")));
        String screen = ScreenText.of(page.getView());
        assertTrue(screen, screen.contains("1 篇\n1 天\n1 个\n"));
        assertTrue(screen.contains("阅读历史\n"));
        assertTrue(screen.contains("Why the sky is blue"));
        // The chart's data field is read by reflection to get its LineData.
        Field data = LineChart.class.getDeclaredField("data");
        data.setAccessible(true);
        LineData minutes = (LineData) data.get(host.findViewById(R.id.line_chart2));
        assertEquals(7, minutes.getXVals().size());
        assertEquals(3f, minutes.getDataSet().getYVals().get(6).getVal(), 0);

        host.findViewById(R.id.detailBtn).performClick();
        assertEquals(NoteDetailActivity.class.getName(), next(host).getComponent().getClassName());

        // Clearing the history removes both its rows and its heading from the page.
        host.findViewById(R.id.deleteHistoryBtn).performClick();
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        screen = ScreenText.of(page.getView());
        assertFalse(screen, screen.contains("Why the sky is blue"));
        assertFalse(screen.contains("阅读历史"));
    }
}
