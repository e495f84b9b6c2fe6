/*
 * Checks the rules of ListenDataMan and ListenMgr: previous and next article in the home list,
 * what happens when an article ends under each play mode, the favourite, download and history
 * records, and the failure shown for an unknown id. Before each test the media duration is fixed
 * at one minute, playback is stopped and the home list is loaded afresh into list. ListenDataMan
 * is one shared instance, so the tests put back the play mode and favourite state they change.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.kouyu.Idle;

import org.junit.Before;
import org.junit.BeforeClass;
import com.tormevex.etool.utils.DateUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The rules the player rests on: play list and play mode, what the user keeps, failed loads. */
@RunWith(RobolectricTestRunner.class)
public class ListenRulesTest {
    private final ListenDataMan data = ListenDataMan.getListenDataMan();
    private List<ListenActicle> list;

    @BeforeClass
    public static void server() {
        Idle.server();
    }

    @Before
    public void homeList() throws Exception {
        // Every data source reports a 60000 ms duration with no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ListenMgr.stop();
        ListenerBrowserTabActivity.instance = null; // no player screen open: the ends play on in the background
        // The listener is an inner class and cannot assign a local, so it writes into a final
        // one-element array.
        final Object[] result = new Object[1];
        data.listIndex(new HttpModuleHandleListener() {
            public void onFail(Object tag, String msg) {
            }

            public void onComplete(Object tag, Object o) {
                result[0] = o;
            }
        });
        // listIndex replies asynchronously; the list is used only after the reply has arrived.
        assertTrue(Idle.until(() -> result[0] != null));
        list = (List<ListenActicle>) result[0];
    }

    @Test
    public void theEndOfAnArticleFollowsThePlayMode() throws Exception {
        assertNull(data.getPrevArticle(list.get(0)));
        // getPrevArticle and getNextArticle stop at the ends of the list, index 0 and index 4;
        // wrapping comes only from the play mode when an article ends.
        assertNull(data.getNextArticle(list.get(4)));
        assertEquals(list.get(3).getId(), data.getNextArticle(list.get(2)).getId());

        // list loop (the default): the next article, and the first after the last
        assertEquals(1, data.getPlayModel());
        ListenMgr.startPlay(RuntimeEnvironment.getApplication(), list.get(4));
        assertTrue(Idle.until(() -> ListenMgr.isPlaying()));
        // Simulates the end of the last article; list loop wraps to the first, which becomes the
        // last listened.
        shadowOf(ListenMgr.mp).invokeCompletionListener();
        assertEquals(list.get(0).getId(), data.getLastListen().getId());

        // single loop: the same article again, from the start
        assertEquals(2, data.incPlayModel());
        assertEquals(0, data.incPlayModel());
        assertTrue(Idle.until(() -> ListenMgr.isPlaying()));
        // Seeking to 30 s first means the later position of 0 proves a restart from the start.
        ListenMgr.playToSeconds(null, 30);
        shadowOf(ListenMgr.mp).invokeCompletionListener();
        assertTrue(Idle.until(() -> ListenMgr.getPlayPosition() == 0 && ListenMgr.isPlaying()));
        assertEquals(list.get(0).getId(), data.getLastListen().getId());
        // A third step brings the mode back to 1, so the shared instance leaves this test with the
        // default.
        assertEquals(1, data.incPlayModel());
    }

    @Test
    public void favouritesDownloadsAndHistoryAreKeptPerArticle() {
        ListenActicle a = list.get(0), b = list.get(1);
        data.toggleFavor(a);
        assertTrue(data.containFavor(a));
        assertFalse(data.containFavor(b));
        // A second toggle removes the favourite again.
        data.toggleFavor(a);
        assertFalse(data.containFavor(a));

        data.saveDownloadListen(b);
        assertTrue(data.containDownloadListen(b));
        assertFalse(data.containDownloadListen(a));

        data.saveHistory(a);
        data.saveHistory(b);
        data.saveHistory(a);
        // Saving a, b and a again counts two articles: a repeat is not counted twice.
        assertEquals(2, data.getTotalHistorySize());
        assertEquals(1, data.getTotalReadDay());
        List<String> days = data.listRecentListenDay();
        assertEquals(7, days.size());
        // Seven days come back, oldest first, each as the date without its first five characters,
        // a colon and that day's count; today, the last entry, shows 2 for the two articles.
        assertEquals(DateUtils.formatDate(System.currentTimeMillis()).substring(5) + ":2", days.get(6));
        // The oldest day has no listening, so its count is 0.
        assertTrue(days.get(0).endsWith(":0"));
        assertEquals(a.getId(), data.getLastListen().getId());
    }

    @Test
    public void anUnknownArticleDoesNotOpen() throws Exception {
        final Activity host = Robolectric.setupActivity(Activity.class);
        ListenerBrowserTabForwardHelper.openById(999, host);
        // The unknown id fails to load, which is shown as a toast, and no screen starts.
        assertTrue(Idle.until(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
