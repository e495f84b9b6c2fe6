/*
 * These Robolectric tests cover the radio home tab and the player screen against the stub server,
 * which is started once per class. Shared helpers build a Radio whose play URL comes from its id,
 * and make a polling condition that needs several texts on screen at once. Another helper counts
 * live "Timer-" threads. runPlayService runs RadioPlayService from the Intent the activity last
 * passed to startService, because Robolectric only records that call. ShadowMediaPlayer's media
 * info provider sets each stream's length and preparation delay, and RadioMgr is released after
 * every test.
 */
package com.tormevex.etool.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentActivity;
import com.tormevex.kouyu.Idle;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class RadioJobsTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @After
    public void stopRadio() {
        // RadioMgr is used through static calls, so its player would outlive the test that started
        // it unless released here.
        RadioMgr.release();
    }

    /**
     * Package-private so that RadioRulesTest can build radios too. For example, id 301 gives a
     * play URL ending in /radio/301.wav.
     */
    static Radio radio(long id, String name) {
        Radio radio = new Radio();
        radio.setId(id);
        radio.setName(name);
        radio.setPlayUrl("http://files.example/radio/" + id + ".wav");
        return radio;
    }

    /**
     * Builds a condition for Idle.until that holds only when every given text is on screen. The
     * screen text is collected again on each call.
     */
    static Callable<Boolean> shows(final Activity activity, final String... texts) {
        return new Callable<Boolean>() {
            public Boolean call() {
                String shown = ScreenText.of(activity);
                for (String text : texts) if (!shown.contains(text)) return false;
                return true;
            }
        };
    }

    /** The timer threads alive now. */
    public static int timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this counts the
        // timers whose threads are still alive.
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().startsWith("Timer-")) n++;
        return n;
    }

    /** Runs the play service the way the device would for the last startService. */
    static void runPlayService(Activity activity) {
        // getNextStartedService takes the Intent off the shadow's queue, so each call handles one
        // startService. startCommand(0, 1) delivers it with no flags and start id 1.
        Intent intent = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(RadioPlayService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void radioHomeShowsMallCategoriesTheirRadiosAndMyFavourites() throws Exception {
        // Radio 301 is saved and made a favourite before the tab exists, so the local tab has an
        // entry to show.
        RadioDataMan.getDataMan().saveRadio(radio(301, "环球新闻"));
        RadioDataMan.getDataMan().addFavorRadio("301");
        // The timer count taken before the fragment exists is the baseline for the check at the
        // end.
        final int timers = timerThreads();
        final FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        RadioTabFragment tab = new RadioTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();

        // Category and radio names come from the server, and the wait covers their loading.
        assertTrue(Idle.until(shows(host, "英语", "音乐", "新闻", "英语晨读", "慢速英语")));
        ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
        // The pager opens on page 1. The later tap on localTab moves it to page 0.
        assertEquals(1, pager.getCurrentItem());

        // Grid item 2 selects a category whose list holds 环球新闻. Also requiring 英语晨读 to be gone
        // shows that the list was replaced, not added to.
        shadowOf((GridView) host.findViewById(R.id.categoryGrid)).performItemClick(2);
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                String mall = ScreenText.of(host.findViewById(R.id.radioList));
                return mall.contains("环球新闻") && !mall.contains("英语晨读");
            }
        }));

        host.findViewById(R.id.localTab).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(ScreenText.of(host.findViewById(R.id.myRadioList)).contains("环球新闻"));
        // currentTab is the fragment shown for the selected page, and it must be attached to the
        // fragment manager.
        assertTrue(tab.currentTab.isAdded());

        // The view made again registers again; the tab removed leaves no timer running.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commit();
        // Each transaction is executed at once, so detach, attach and remove run in that order
        // before the threads are counted.
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().beginTransaction().remove(tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // A cancelled timer's thread ends on its own, so the count is polled until it is back at
        // or below the baseline.
        assertTrue(Idle.until(() -> timerThreads() <= timers));
    }

    @Test
    public void playerPlaysShowsCommentsFavoursPausesAndStepsThroughTheHistory() throws Exception {
        // The provider gives a 60-second stream with no preparation delay, so playback starts as
        // soon as pending work runs.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        RadioDataMan.getDataMan().saveRadio(radio(101, "英语晨读"));
        // Two comments for target 102 produce the count shown as "   2" on the player.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> comment = new HashMap<String, Object>();
            comment.put("source", "radio");
            comment.put("targetId", "102");
            comment.put("content", "好听");
            Store.insert("comments", comment);
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        RadioBrowserActivity.open(radio(102, "慢速英语"), host);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The Intent is started from an activity, and the bit test gives 0 when
        // FLAG_ACTIVITY_NEW_TASK is absent.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<RadioBrowserActivity> controller =
                Robolectric.buildActivity(RadioBrowserActivity.class, started).setup();
        RadioBrowserActivity player = controller.get();
        // The player asks for the play service through startService, and running the service here
        // is what starts the stream.
        runPlayService(player);
        assertTrue(Idle.until(shows(player, "慢速英语", "播放正在进行", "   2")));
        assertTrue(RadioMgr.isPlaying());
        // The shadow reports which resource the button's background came from: radio_pause while
        // playing, radio_play after the pause below.
        assertEquals(R.drawable.radio_pause, shadowOf(player.findViewById(R.id.playBtn).getBackground()).getCreatedFromResId());
        player.findViewById(R.id.commentBtn).performClick();
        assertEquals(CommentActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        player.findViewById(R.id.favorBtn).performClick();
        // The favourite is stored under the id as the string "102", and adding it also shows a
        // toast.
        assertTrue(RadioDataMan.getDataMan().isFavor("102"));
        assertEquals("已添加到我的电台", ShadowToast.getTextOfLatestToast());

        // The same button toggles, so a tap while playing pauses.
        player.findViewById(R.id.playBtn).performClick();
        assertFalse(RadioMgr.isPlaying());
        assertTrue(Idle.until(shows(player, "播放已暂停")));
        assertEquals(R.drawable.radio_play, shadowOf(player.findViewById(R.id.playBtn).getBackground()).getCreatedFromResId());

        // Prev steps back through the history to 101, the radio saved earlier. That starts the
        // service again, which is then run.
        player.findViewById(R.id.prevBtn).performClick();
        runPlayService(player);
        assertTrue(Idle.until(shows(player, "英语晨读", "播放正在进行")));

        player.findViewById(R.id.historyBtn).performClick();
        RadioHistoryActivity history = Robolectric.buildActivity(RadioHistoryActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        String shown = ScreenText.of(history);
        // The history screen must show 英语晨读, and 慢速英语 is expected to be listed before it.
        assertTrue(shown, shown.contains("英语晨读") && shown.indexOf("慢速英语") < shown.indexOf("英语晨读"));

        // The setting keeps the radio playing after the player closes (it is on by default).
        controller.pause().stop().destroy();
        // Under the default setting, destroying the player leaves RadioMgr playing, and the
        // release after the test stops it.
        assertTrue(RadioMgr.isPlaying());
    }
}
