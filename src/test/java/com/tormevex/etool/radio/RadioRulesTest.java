/*
 * These Robolectric tests check the rules of the radio data store, RadioMgr's buffering states and
 * how closing the player ends playback. No server is started: history and favourites go through
 * RadioDataMan, and ShadowMediaPlayer supplies the stream. After each test, RadioMgr is released
 * and the static finish listener is cleared, so neither carries over into the next test.
 */
package com.tormevex.etool.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tormevex.etool.common.dta.SuperDataMan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioRulesTest {
    @After
    public void stopRadio() {
        RadioMgr.release();
        // The finish listener is set through a static method, so it is reset here to keep this
        // test's lambda out of later tests.
        RadioBrowserActivity.setFinishListener(null);
    }

    @Test
    public void historyKeepsFirstPlayOrderAndFavouritesListLatestFirst() {
        RadioDataMan data = RadioDataMan.getDataMan();
        data.saveRadio(RadioJobsTest.radio(1, "one"));
        data.saveRadio(RadioJobsTest.radio(2, "two"));
        // Saving id 1 again replaces its name but keeps its first place in the history. That gives
        // two entries in the order 1, 2.
        data.saveRadio(RadioJobsTest.radio(1, "one again"));

        assertEquals(2, data.listHistory().size());
        assertEquals("one again", data.getRadio(1).getName());
        // Next and prev take the id as a string, and return null past either end of the history.
        assertEquals(2, data.listHistoryNext("1").getId());
        assertEquals(1, data.listHistoryPrev("2").getId());
        assertNull(data.listHistoryPrev("1"));
        assertNull(data.listHistoryNext("2"));

        data.addFavorRadio("1");
        data.addFavorRadio("2");
        // Adding 1 a second time keeps a single entry, and 2 stays first, so a repeat add does not
        // move an existing favourite to the top.
        data.addFavorRadio("1");
        List<Radio> favourites = data.listFavorRadios();
        assertEquals(2, favourites.size());
        assertEquals(2, favourites.get(0).getId());
        data.removeFavor("2");
        assertFalse(data.isFavor("2"));
        assertEquals(1, data.listFavorRadios().size());
    }

    @Test
    public void radioBuffersUntilTheStreamIsPrepared() {
        // A 500 ms preparation delay means that right after play(), RadioMgr reports preparing and
        // not playing.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 500));
        RadioMgr.play("http://files.example/radio/101.wav");
        assertTrue(RadioMgr.isPreparing());
        assertFalse(RadioMgr.isPlaying());

        // Advancing the main looper by exactly the delay completes preparation and starts
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(RadioMgr.isPreparing());
        assertTrue(RadioMgr.isPlaying());

        // release() stops playback at once, with no looper time needed.
        RadioMgr.release();
        assertFalse(RadioMgr.isPlaying());
    }

    @Test
    public void closingThePlayerStopsTheRadioWhenTheSettingSaysSoAndCallsTheFinishListener() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The one-slot array lets the anonymous listener record the Context it is handed.
        final Context[] finished = new Context[1];
        RadioBrowserActivity.setFinishListener(new RadioBrowserActivity.RadioFinishListener() {
            public void finish(Context context) {
                finished[0] = context;
            }
        });
        // With SETTING_PLAY_CLOSE false, destroying the player is expected to stop the radio.
        // RadioJobsTest checks the opposite under the default.
        SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_CLOSE, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioBrowserActivity.class);
        // The radio is handed to the player in the "la" extra.
        intent.putExtra("la", RadioJobsTest.radio(101, "英语晨读"));
        ActivityController<RadioBrowserActivity> controller = Robolectric.buildActivity(RadioBrowserActivity.class, intent).setup();
        RadioJobsTest.runPlayService(controller.get());
        // With no preparation delay, one idle of the main looper is enough to start playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RadioMgr.isPlaying());

        // finish() calls the listener with the activity itself, before any lifecycle step runs.
        controller.get().finish();
        assertSame(controller.get(), finished[0]);
        // Under this setting, playback ends when the lifecycle is run through to destroy.
        controller.pause().stop().destroy();
        assertFalse(RadioMgr.isPlaying());
    }
}
