/*
 * Exercises the video section end to end. VideoLauncher opens VideoIndexActivity, which loads
 * categories and videos from the server, caches them in BaikeDataMan and gives each row a
 * MediaView. While the active network is mobile data, play and resume each show a confirmation
 * dialog first, and confirmMobileData accepts it. The first test checks that going full screen
 * saves the inline position in VideoProgressStore. It also checks that TTVideoActivity adds its
 * own watched time on finish and that a single watch record reaches Store. The second test checks
 * that a category with no videos still appears next to the others.
 */
package com.tormevex.etool.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDataMan;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.kouyu.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * URL of the first row's video; the same string keys VideoProgressStore and is passed to the
     * full-screen player as the videourl extra.
     */
    private static final String COFFEE = "http://files.example/baike/201.wav";

    @BeforeClass
    public static void server() {
        Idle.server();
    }

    /** On mobile data the player asks first; this says yes. */
    private static void confirmMobileData() {
        // Reads the most recent dialog, so it must follow right after the action that raised it;
        // idling afterwards runs whatever the accepted dialog queued.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesPlayInlineAndFullScreenFromWhereTheyWereLeft() throws Exception {
        // A 60000 ms length, which the bottom bar is expected to show as 01:00.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) from.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one, which is what makes each play raise the
        // confirmation dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        VideoLauncher.launch(from);
        final VideoIndexActivity index = Robolectric.buildActivity(VideoIndexActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(Idle.until(() -> ScreenText.of(index).contains("机场值机")));
        String screen = ScreenText.of(index);
        // These three texts must appear in this order in the list's text; the screen text is the
        // failure message.
        assertTrue(screen, screen.indexOf("日常口语") < screen.indexOf("在咖啡馆点单"));
        assertTrue(screen.indexOf("在咖啡馆点单") < screen.indexOf("旅行英语"));
        assertNotNull(BaikeDataMan.getBaikeDataMan().getCacheBaikeVideo());

        // The first row's MediaView; its playButton, videoView and bottomBar fields are read
        // directly.
        final MediaView media = (MediaView) ((ListView) index.findViewById(R.id.topicList)).getChildAt(0).findViewById(R.id.mediaView);
        media.playButton.performClick();
        confirmMobileData();
        assertTrue(Idle.until(() -> media.videoView.isPlaying()));
        assertEquals(View.VISIBLE, media.bottomBar.getVisibility());
        assertTrue(ScreenText.of(media).contains("01:00"));

        // a tap pauses, another goes on
        media.videoView.performClick();
        assertFalse(media.videoView.isPlaying());
        media.videoView.performClick();
        // Resuming goes through the mobile-data dialog again, just like the first play.
        confirmMobileData();
        assertTrue(media.videoView.isPlaying());

        // full screen carries on from where the inline player was
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(media.getSeekBar().getProgress() >= 4000);
        // Tapping full screen pauses the inline player and stores its position, 5000 ms or more
        // after the five seconds above.
        index.findViewById(R.id.mediaView).findViewById(MediaView.ID_FULLSCREEN_BUTTON).performClick();
        assertFalse(media.videoView.isPlaying());
        int left = VideoProgressStore.get(index, COFFEE);
        assertTrue(left >= 5000);
        Intent full = shadowOf(index).getNextStartedActivity();
        assertEquals(COFFEE, full.getStringExtra("videourl"));
        // The server gets exactly one ukeep row of type video-watch; it may arrive after the tap,
        // hence the wait.
        assertTrue(Idle.until(() -> Store.where("ukeep", "type", "video-watch").size() == 1));

        TTVideoActivity player = Robolectric.buildActivity(TTVideoActivity.class, full).setup().get();
        confirmMobileData();
        // Two more seconds in full screen; on finish the stored position must grow by at least
        // 2000, so a stored 5000 must become 7000 or more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.finish();
        assertTrue(VideoProgressStore.get(index, COFFEE) >= left + 2000);
    }

    @Test
    public void aCategoryWithNoVideosYetShowsItsRowAlone() throws Exception {
        // A category row with only a code and title and no videos; it must still be listed next to
        // the seeded video.
        Map<String, Object> empty = new HashMap<String, Object>();
        empty.put("code", "grammar");
        empty.put("title", "语法讲解");
        Store.insert("baikevideocategories", empty);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoLauncher.launch(from);
        final VideoIndexActivity index = Robolectric.buildActivity(VideoIndexActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(Idle.until(() -> ScreenText.of(index).contains("语法讲解")));
        assertTrue(ScreenText.of(index).contains("在咖啡馆点单"));
    }
}
