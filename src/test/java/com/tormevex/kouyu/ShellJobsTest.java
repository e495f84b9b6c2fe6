/*
 * Covers the app shell around the feature screens: the Tabhome pager and its last tab, settings
 * and feedback, messages, the update offer and sharing. It also covers push notification handling,
 * every IntentLauncher target type, and revisiting each tab page. Before each test a user with a
 * fixed open id is saved through UserMan and a fresh host Activity is set up. next waits with
 * Idle.until for an activity to start, checks its class and builds it from that intent. Effects on
 * the server are checked by reading Store tables, such as feedback rows and message read flags.
 */
package com.tormevex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.app.AppHelper;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.NewBookDetailActivity;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.ListenerBrowserTabActivity;
import com.tormevex.etool.msg.MsgDataMan;
import com.tormevex.etool.msg.MsgForwardHelper;
import com.tormevex.etool.quanzi.QuanziIndexActivity;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadDetailActivity;
import com.tormevex.etool.settings.FeedToMeActivity;
import com.tormevex.etool.settings.SettingActivity;
import com.tormevex.etool.settings.SettingsForwardHelper;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Set up again before each test; it launches the helpers that take an Activity.
     */
    private Activity host;

    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void signIn() {
        User user = new User();
        user.setOpenId("seed-openid-1");
        UserMan.getInstance().saveUser(user);
        host = Robolectric.setupActivity(Activity.class);
    }

    private Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        // A one-element array, because the lambda may capture only effectively final locals but
        // can still write into an array.
        final Intent[] next = new Intent[1];
        // Waits up to 10 s, since some screens are started only after a server reply.
        assertTrue(Idle.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    @Test
    public void meTabShowsUnreadMessagesAndCoinsAndOpensItsEntries() throws Exception {
        final Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.tabhome_pager);
        // The last pager page shows the unread count and coins.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Both texts must be present at the same time; the screen text is the failure message.
        boolean shown = Idle.until(() -> ScreenText.of(home).contains("2条未读") && ScreenText.of(home).contains("金币 7 枚"));
        assertTrue(ScreenText.of(home), shown);

        home.findViewById(R.id.settingSettings).performClick();
        assertNotNull(next(home, SettingActivity.class));
        home.findViewById(R.id.settingMsg).performClick();
        assertNotNull(next(home, com.tormevex.etool.msg.MsgListActivity.class));
    }

    @Test
    public void settingsAreKeptAndFeedbackReachesTheServer() throws Exception {
        SettingsForwardHelper.toSettingActivity(host);
        Activity settings = next(host, SettingActivity.class);
        CheckBox playClose = (CheckBox) settings.findViewById(R.id.settingPlayClose);
        assertTrue(playClose.isChecked());
        // The setting starts checked; one click stores false under SETTING_PLAY_CLOSE.
        playClose.performClick();
        assertFalse(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true));
        ((CheckBox) settings.findViewById(R.id.setting2g)).performClick();
        assertTrue(SuperDataMan.getPref(SuperDataMan.SETTING_2G, false));

        SettingsForwardHelper.toFeedToMeActivity(host);
        final Activity feed = next(host, FeedToMeActivity.class);
        // Sending empty text shows a toast and keeps the screen open.
        feed.findViewById(R.id.feedSend).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feed.findViewById(R.id.feedContent)).setText("More lessons please");
        feed.findViewById(R.id.feedSend).performClick();
        // The screen finishes once the server has taken the feedback, which is then found in the
        // feedback table under the signed-in open id.
        assertTrue(Idle.until(feed::isFinishing));
        assertEquals("More lessons please", Store.where("feedback", "openId", "seed-openid-1").get(0).get("content"));
    }

    @Test
    public void messagesComeFromTheServerAndAreThenRead() throws Exception {
        MsgForwardHelper.toMsgListActivity(host);
        final Activity list = next(host, com.tormevex.etool.msg.MsgListActivity.class);
        assertTrue(Idle.until(() -> ScreenText.of(list).contains("Someone replied to your comment.")));
        // Coins must be listed before Welcome. After the list loads, the local unread count is 0
        // and the server's message 2 is flagged read.
        assertTrue(ScreenText.of(list).indexOf("Coins") < ScreenText.of(list).indexOf("Welcome"));
        assertEquals(0, MsgDataMan.getDataMan().getUnreadCount());
        assertEquals(true, Store.byId("msgs", 2).get("read"));
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedAndTheAppShared() throws Exception {
        Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
        // The update check runs when Tabhome starts and shows a dialog once the server offers a
        // newer version.
        assertTrue(Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kouyu 1.1", shadowOf(dialog).getTitle().toString());
        // updateInfo holds title Kouyu 1.1 and version code 2.
        assertEquals("Kouyu 1.1 2", home.updateInfo.getTitle() + " " + home.updateInfo.getVerCode());
        // Tapping the dialog's view starts the download, which a toast confirms.
        shadowOf(dialog).getView().performClick();
        assertEquals("开始下载新版本", ShadowToast.getTextOfLatestToast());

        AppHelper.shareApp(home);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // shareApp starts a chooser; the intent it wraps carries the share link in EXTRA_TEXT.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/app"));
    }

    @Test
    public void pushOpensItsItemWithTabhomeBelowAndPlainPushOpensTheApp() throws Exception {
        XiaoYouApplication app = (XiaoYouApplication) RuntimeEnvironment.getApplication();
        // Cleared, so the handler treats Tabhome as not running and starts it before the item.
        Tabhome.instance = null;
        PushNotificationClickHandler handler = new PushNotificationClickHandler(app);
        UMessage msg = new UMessage();
        msg.extra = new HashMap<String, String>();
        // newsid takes the form id#type; 1#listen is expected to open Tabhome first and then the
        // listening player.
        msg.extra.put("newsid", "1#listen");
        handler.launchApp(app, msg);
        assertEquals(Tabhome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Idle.until(() -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && ListenerBrowserTabActivity.class.getName().equals(i.getComponent().getClassName());
        }));

        shadowOf(app).clearNextStartedActivities();
        // A message with no extras only opens MainActivity.
        handler.launchApp(app, new UMessage());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyTargetTypeOpensItsScreen() throws Exception {
        // Each row holds a target id, a type and the activity that type must open; listen and
        // audio share one player, and person and friend share one screen.
        Object[][] targets = {{"1", "listen", ListenerBrowserTabActivity.class}, {"2", "audio", ListenerBrowserTabActivity.class},
                {"301", "read", ReadBrowserActivity.class}, {"1", "book", NewBookDetailActivity.class},
                {"101", "baike", BaikeDetailActivity.class}, {"1", "followread", FollowReadDetailActivity.class},
                {"1", "person", QuanziIndexActivity.class}, {"2", "friend", QuanziIndexActivity.class}};
        final XiaoYouApplication app = (XiaoYouApplication) RuntimeEnvironment.getApplication();
        for (Object[] t : targets) {
            // Cleared each round, so an intent left by the previous target cannot match.
            shadowOf(app).clearNextStartedActivities();
            IntentLauncher.openTarget((String) t[0], (String) t[1]);
            final String expected = ((Class<?>) t[2]).getName();
            // The type is the failure message, naming which target did not open.
            assertTrue((String) t[1], Idle.until(() -> {
                Intent i = shadowOf(app).peekNextStartedActivity();
                return i != null && expected.equals(i.getComponent().getClassName());
            }));
        }
        shadowOf(app).clearNextStartedActivities();
        // An id like x1 must start no activity at all.
        IntentLauncher.openTarget("x1", "listen");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pagesLeftAndReturnedToShowTheirTextsAgain() throws Exception {
        Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.tabhome_pager);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        // One text per tab-strip position, expected on that position's page; 18 entries.
        final String[] texts = {"A Long Journey", "Why the sky is blue", "Why the sky is blue", "Aesop's Fables", "还没有收藏的听书",
                "Campus Life: A New Semester", "Every cloud has a silver lining.", "口语一百句", "Piece of cake 的来历", "How Bees Talk",
                "书架上还没有书", "How Bees Talk", "英语晨读", "最近阅读篇数", "输入中文或英文", "口语交流", "Useful list of phrasal verbs.", "我的金币"};
        // every tab from the left, then every one again on the way back
        for (int k = 0; k < 2 * texts.length - 1; k++) {
            // k runs from 0 to 34 for 18 tabs: 0 to 17 go left to right, then i = 34 - k comes
            // back down, e.g. k = 18 gives 16 and k = 34 gives 0.
            final int i = k < texts.length ? k : 2 * texts.length - 2 - k;
            strip.getChildAt(i).performClick();
            assertTrue(i + " " + page(pager, i), Idle.until(() -> page(pager, i).contains(texts[i])));
        }

        // 听读: its audiobooks sub-tab, then reading, video and listening again
        strip.getChildAt(1).performClick();
        // The fragment for position 1, whose view holds the sub-tab strip and the read, local and
        // web tabs.
        View tata = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        ((ViewGroup) ((ViewGroup) tata.findViewById(R.id.listentypetabs)).getChildAt(0)).getChildAt(2).performClick();
        assertTrue(Idle.until(() -> page(pager, 1).contains("A Long Journey")));
        tata.findViewById(R.id.readTab).performClick();
        tata.findViewById(R.id.localTab).performClick();
        assertTrue(Idle.until(() -> page(pager, 1).contains("机场值机")));
        tata.findViewById(R.id.webTab).performClick();
        assertTrue(page(pager, 1), Idle.until(() -> page(pager, 1).contains("A Long Journey")));
    }

    /**
     * Text of the fragment at a pager position, fetched through the adapter on each call so that
     * it is read again after every tab switch.
     */
    private static String page(ViewPager pager, int position) {
        return ScreenText.of(((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView());
    }
}
