/*
 * Robolectric tests of the baike screens: a channel's list page, the article detail with its
 * favourite button and replies, follow-read comments, the favourites list, and routing an article
 * id to the screen it opens. Each test drives real activities and fragments against the stub
 * server, adds or removes rows through Store, and polls with Idle.until until background loads
 * reach the screen. Helpers build a host activity, sign a user in through UserMan, open a detail
 * screen by article id, and read the titles a list shows. The tests depend on the stub's seeded
 * articles and users, such as articles 101 to 104 and the nickname Lin.
 */
package com.tormevex.etool.baike;

import com.tormevex.etool.radio.ScreenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.RefreshTimer;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.video.MediaView;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.Store;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaikeJobsTest {
    /**
     * Starts the stub server once for the class, before any test's screens make network calls.
     */
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void media() {
        // Every media source reports a 60000 ms length and no preparation delay, so MediaView rows
        // can be prepared without real media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private static FragmentActivity host() {
        // setup() takes the activity through create, start and resume, so a fragment can be
        // attached and shown at once.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static User login() {
        User user = new User();
        user.setOpenId("seed-openid-1");
        user.setNickname("Lin");
        // The saved user makes screens that check the login see someone signed in; its openId keys
        // the local favourites read later.
        UserMan.getInstance().saveUser(user);
        return user;
    }

    /** Opens an article the way the app does and returns the detail screen it starts. */
    private static BaikeDetailActivity detail(FragmentActivity from, long id) throws Exception {
        // The start can come only after the article has loaded, so the intent is polled for
        // instead of read at once.
        BaikeDetailActivity.open(id, from);
        final Intent[] next = new Intent[1];
        // The lambda writes into a one-slot array because it cannot assign a local;
        // getNextStartedActivity hands each intent out once, so it is kept the moment it appears.
        assertTrue(Idle.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        // Robolectric records a start but launches nothing, so the recorded intent is built into a
        // real detail activity here.
        return Robolectric.buildActivity(BaikeDetailActivity.class, next[0]).setup().get();
    }

    @Test
    public void videoChannelListsFromTheServerThenFromTheCacheAndOpensTheDetail() throws Exception {
        FragmentActivity host = host();
        final BaikeIndexFragment page = new BaikeIndexFragment("video", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // Runs the commit now, so getView() is non-null on the next line.
        host.getSupportFragmentManager().executePendingTransactions();

        assertTrue(Idle.until(() -> ScreenText.of(page.getView()).contains("机场值机")));
        String screen = ScreenText.of(page.getView());
        assertTrue(screen, screen.indexOf("在咖啡馆点单") < screen.indexOf("问路的三种说法"));
        assertFalse(screen.contains("正在加载"));
        // A finished server load leaves no refresh due under the key "baikeindexfragment".
        assertFalse(RefreshTimer.isRefreshDue("baikeindexfragment"));
        ListView list = (ListView) page.getView().findViewById(R.id.xListView);
        // Child 0 is not an article row; child 1 holds the first article, which is why its click
        // opens "在咖啡馆点单".
        assertTrue(list.getChildAt(1).findViewById(R.id.mediaView) instanceof MediaView);

        // a row opens the article
        list.getChildAt(1).performClick();
        final Intent[] next = new Intent[1];
        assertTrue(Idle.until(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null));
        assertEquals(BaikeDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("在咖啡馆点单", ((BaikeActicle) next[0].getSerializableExtra("news")).getTitle());

        // a pull shows what the channel has now, newest first
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("channel", "video");
        row.put("type", "video");
        row.put("title", "超市结账");
        row.put("updateTime", 1500400000000L);
        // The generated id is kept so the row can be deleted once the refresh has shown it,
        // keeping it out of later tests.
        Object id = Store.insert("baikes", row).get("id");
        page.onRefresh();
        // The new row's updateTime is larger than the seeded ones, so after the pull it must sit
        // above "在咖啡馆点单".
        assertTrue(Idle.until(() -> {
            String shown = ScreenText.of(page.getView());
            return shown.contains("超市结账") && shown.indexOf("超市结账") < shown.indexOf("在咖啡馆点单");
        }));
        // From here the server no longer has the row, so any page that still shows it has read it
        // from the cache.
        Store.delete("baikes", id);

        // a new page of the channel shows the cached rows, each once, without asking the server
        final BaikeIndexFragment again = new BaikeIndexFragment("video", 1);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        screen = ScreenText.of(again.getView());
        assertTrue(screen, screen.contains("超市结账"));
        // indexOf equal to lastIndexOf means the title appears exactly once, so the cached rows
        // are not doubled.
        assertEquals(screen, screen.indexOf("机场值机"), screen.lastIndexOf("机场值机"));
    }

    /** The titles of the rows a channel's page lists. */
    private static List<String> titles(BaikeIndexFragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.xListView);
        List<String> titles = new ArrayList<String>();
        // Only BaikeActicle items count; header or footer items, and null, fail the instanceof
        // check and are skipped.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof BaikeActicle)
                titles.add(((BaikeActicle) list.getItemAtPosition(i)).getTitle());
        return titles;
    }

    private static BaikeIndexFragment show(FragmentActivity host, BaikeIndexFragment page) {
        // replace rather than add, so only the newest page is on screen and read by the helpers.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    private static void idiom(int i) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("channel", "idioms");
        row.put("type", "text");
        row.put("title", "idiom " + i);
        // The time grows with i, so "idiom 25" is the newest row and "idiom 1" the oldest.
        row.put("updateTime", 1400000000000L + i);
        Store.insert("baikes", row);
    }

    @Test
    public void aChannelPagesOnAfterAPullAndKeepsItsChannelWhenRebuilt() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        for (int i = 1; i <= 20; i++) idiom(i);
        final BaikeIndexFragment first = show(host.get(), new BaikeIndexFragment("idioms", 1));
        // The first load of 20 seeded rows must finish before the five newer rows are added.
        assertTrue(Idle.until(() -> titles(first).size() == 20));
        for (int i = 21; i <= 25; i++) idiom(i);
        first.onRefresh();
        assertTrue(Idle.until(() -> titles(first).get(0).equals("idiom 25")));

        // a new page shows the saved rows; after a pull, more rows go on to the oldest one
        final BaikeIndexFragment page = show(host.get(), new BaikeIndexFragment("idioms", 1));
        assertEquals(20, titles(page).size());
        page.onRefresh();
        // onLoadMore is only called once the pull has finished.
        assertTrue(Idle.until(() -> !page.mSwipeLayout.isRefreshing()));
        page.onLoadMore();
        // Read right after onLoadMore with no wait, so the older rows must be in place at once.
        List<String> shown = titles(page);
        // Worked through: the pull shows idiom 25 down to idiom 6, and the load adds idiom 5 down
        // to idiom 1, giving 25 rows from newest to oldest.
        assertEquals(shown.toString(), 25, shown.size());
        assertEquals("idiom 25", shown.get(0));
        assertEquals("idiom 1", shown.get(24));

        // a page rebuilt from saved state shows its own channel
        host.recreate();
        final BaikeIndexFragment rebuilt = (BaikeIndexFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(Idle.until(() -> titles(rebuilt).contains("idiom 25")));
    }

    @Test
    public void detailShowsTheArticleKeepsAFavouriteAndPostsAReply() throws Exception {
        FragmentActivity host = host();
        final BaikeDetailActivity detail = detail(host, 101);
        String screen = ScreenText.of(detail);
        assertTrue(screen, screen.contains("为什么说 break a leg"));
        // The paragraph break in the article body must reach the screen as a newline.
        assertTrue(screen.contains("Actors say \"break a leg\" to wish each other luck.\nSaying"));
        assertTrue(screen.contains("Lin"));

        detail.findViewById(R.id.favorBtn).performClick();
        // The first tap, with nobody signed in, only shows the login toast; the favourite is added
        // by the tap after login().
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        User user = login();
        detail.findViewById(R.id.favorBtn).performClick();
        // The favourite is kept in the local database under the signed-in user's openId.
        assertEquals(101L, (long) BaikeHSQLDataMan.getDbDataManager().listFavoriteActicle(user.getOpenId(), 0, 10).get(0).getId());

        detail.publishView.setText("Good to know before the show.");
        detail.doReply();
        assertTrue(Idle.until(() -> ScreenText.of(detail).contains("Good to know before the show.")));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Exactly one comment for article 101 reached the server.
        assertEquals(1, Store.where("comments", "targetId", "101").size());

        // a reply to a comment of the refreshed list, with a picture uploaded first
        detail.onRefresh();
        // Waits for the server id as well as the row, since the reply below is addressed to that
        // id.
        assertTrue(Idle.until(() -> detail.list.size() == 1 && detail.list.get(0).getId() != null));
        String commentId = String.valueOf(detail.list.get(0).getId());
        ListView comments = (ListView) detail.findViewById(R.id.commentList);
        // Position getHeaderViewsCount() is the first comment row; positions below it belong to
        // the article header.
        comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
        Idle.until(() -> true);
        assertEquals("回复Lin : ", detail.publishView.getComment());
        // a tap on the article above the comments keeps the reply to the comment chosen
        comments.performItemClick(null, 0, 0);
        Idle.until(() -> true);
        File picture = File.createTempFile("reply", ".png");
        // Three bytes are enough to give the upload a non-empty body.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        detail.publishView.setImage(picture);
        detail.doReply();
        // The reply is stored with the chosen comment's id as toTargetId.
        assertTrue(Idle.until(() -> Store.where("comments", "toTargetId", commentId).size() == 1));
        // The picture was uploaded before the reply was posted, so the stored reply carries the
        // file server's URL.
        assertTrue(String.valueOf(Store.where("comments", "toTargetId", commentId).get(0).get("imgUrl")).startsWith("http://files.example/files/"));
        // the server keeps the reply before the app hears back from it
        assertTrue(Idle.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The row of the comment list that shows the text, after a layout pass of the screen. */
    private static View commentRow(BaikeDetailActivity detail, String text) {
        ListView comments = (ListView) detail.findViewById(R.id.commentList);
        // The text is discarded; the call is made for the layout pass it causes, so the child rows
        // exist below.
        ScreenText.of(comments);
        // Searches from the last child to the first and returns the last row that shows the text;
        // none throws an AssertionError.
        for (int i = comments.getChildCount() - 1; i >= 0; i--)
            if (ScreenText.of(comments.getChildAt(i)).contains(text)) return comments.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void aCommentNamesTheSignedInUserAndAFailedUploadSaysSo() throws Exception {
        // The same user 901 is seeded on the server and signed in locally with saveUserId, so the
        // posted comment carries that user id.
        Map<String, Object> wang = new LinkedHashMap<String, Object>();
        wang.put("userId", 901);
        wang.put("openId", "seed-openid-901");
        wang.put("nickname", "Wang");
        Store.insert("users", wang);
        User user = new User();
        user.setOpenId("seed-openid-901");
        user.setNickname("Wang");
        UserMan.getInstance().saveUser(user);
        UserMan.getInstance().saveUserId(901);
        final BaikeDetailActivity detail = detail(host(), 102);
        detail.publishView.setText("Wang read it twice.");
        detail.doReply();
        assertTrue(Idle.until(() -> ScreenText.of(detail).contains("Wang read it twice.")));
        commentRow(detail, "Wang read it twice.").findViewById(R.id.commentNickname).performClick();
        // Tapping the nickname starts a screen whose userId extra is the string "901".
        assertEquals("901", shadowOf(detail).getNextStartedActivity().getStringExtra("userId"));

        // the upload of a picture gets an error page back
        StubServer.Handler upload = StubServer.handler("files.example /filesystem/file.s");
        // The upload gets an HTML error page back instead of the usual response.
        StubServer.on("files.example /filesystem/file.s", r -> "<html>502 Bad Gateway</html>");
        try {
            File picture = File.createTempFile("comment", ".png");
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            detail.publishView.setImage(picture);
            detail.doReply();
            // A failed picture upload ends the reply with the failure toast.
            assertTrue(Idle.until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            StubServer.on("files.example /filesystem/file.s", upload);
        }
    }

    /**
     * Seeds a follow-read comment on article 104 from user 2; speakUrl and translateText are
     * stored as given, null included.
     */
    private static void reading(long id, String content, String speakUrl, String translateText) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("id", id);
        c.put("source", "baike");
        c.put("targetId", "104");
        c.put("fromId", "2");
        c.put("fromLabel", "Zhou");
        c.put("content", content);
        c.put("speakUrl", speakUrl);
        c.put("translateText", translateText);
        c.put("toTargetId", "0");
        c.put("createTime", 1500000000000L);
        Store.insert("comments", c);
    }

    @Test
    public void aFollowReadCommentWithoutItsRecordingShowsNoScore() throws Exception {
        reading(9001, "Read aloud.", "http://files.example/baike/104.wav", "How are you doing today");
        final BaikeDetailActivity detail = detail(host(), 104);
        // The reading with a recording shows a score of 100.
        assertTrue(Idle.until(() -> ScreenText.of(detail).contains("100分")));
        // a newer reading whose recording is missing takes the first row
        reading(9002, "No recording this time.", null, "How are you");
        detail.onRefresh();
        assertTrue(Idle.until(() -> ScreenText.of(detail).contains("No recording this time.")));
        String row = ScreenText.of(commentRow(detail, "No recording this time."));
        // Neither a score nor the translate text is shown in the row of the reading whose
        // recording is missing.
        assertFalse(row, row.contains("分"));
        assertFalse(row, row.contains("How are you"));
    }

    @Test
    public void favouritesListOpenAndDeleteAfterConfirming() throws Exception {
        FragmentActivity host = host();
        BaikeForwardHelper.toFavoriteBaikeActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Without a login, the favourites screen shows a toast and finishes during setup.
        FavoriteBaikeActivity noLogin = Robolectric.buildActivity(FavoriteBaikeActivity.class, intent).setup().get();
        assertEquals("请先登录，谢谢", ShadowToast.getTextOfLatestToast());
        assertTrue(noLogin.isFinishing());

        User user = login();
        BaikeDetailActivity detail = detail(host, 102);
        detail.findViewById(R.id.favorBtn).performClick();
        // The same intent is built again, now with a user signed in and one favourite saved.
        final FavoriteBaikeActivity favourites = Robolectric.buildActivity(FavoriteBaikeActivity.class, intent).setup().get();
        assertTrue(ScreenText.of(favourites).contains("piece of cake 的来历"));

        ListView list = (ListView) favourites.findViewById(R.id.xListView);
        list.getChildAt(1).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The long click only opens the confirm dialog; no detail screen is started.
        assertNull(shadowOf(favourites).getNextStartedActivity());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> true);
        String screen = ScreenText.of(favourites);
        assertFalse(screen, screen.contains("piece of cake"));
        // With the last favourite gone, the empty-list button becomes visible.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.noListViewBtn).getVisibility());
        assertTrue(BaikeHSQLDataMan.getDbDataManager().listFavoriteActicle(user.getOpenId(), 0, 10).isEmpty());
    }

    @Test
    public void linesOpenAsNotesAndUnknownArticlesOpenNothing() throws Exception {
        FragmentActivity host = host();
        BaikeDetailActivity.open(103L, host);
        final Intent[] next = new Intent[1];
        assertTrue(Idle.until(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null));
        // Article 103 opens as a note, not as a baike detail.
        assertEquals(NoteDetailActivity.class.getName(), next[0].getComponent().getClassName());

        BaikeDetailActivity.open(999L, host);
        // Nothing is expected to start, so there is no condition to wait on; the test keeps idling
        // for one second of wall time before checking.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end)
            Idle.until(() -> true);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
