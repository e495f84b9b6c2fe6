package com.tormevex.etool.listen;

import android.content.Context;
import android.media.MediaPlayer;

import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ToastUtil;

/**
 * The one player of listening articles: mp is the current MediaPlayer, null before the first play
 * and after stop(). Positions handed out are in seconds.
 */
public class ListenMgr {
    /**
     * Public for reading. Only startPlay and stop replace it, and stop sets it to null, so check
     * for null before each use.
     */
    public static MediaPlayer mp;
    private static ListenActicle current;
    private static int bufferPercent;

    /** Plays the article from its local copy when downloaded, else from the server; the same
     * article already in the player keeps its place. */
    public static void startPlay(Context context, ListenActicle la) {
        // The article is matched by id, so a new copy of the article already playing keeps its
        // place and is not saved to history again.
        if (mp != null && current != null && current.getId() == la.getId()) {
            return;
        }
        // The old player is released before a new one is made, so two never sound at once. stop()
        // also clears current, which is why current is set after it.
        stop();
        current = la;
        ListenDataMan.getListenDataMan().saveHistory(la);
        // The application context outlives the screen, so the completion callback can still start
        // the next article after the screen is gone.
        final Context app = context.getApplicationContext();
        String url = la.getMp3path();
        boolean local = FileDownload.isExistFile(url);
        // Local files give no buffering updates, so the cache bar starts full for them and at zero
        // for a stream.
        bufferPercent = local ? 100 : 0;
        mp = new MediaPlayer();
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                bufferPercent = percent;
            }
        });
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // prepareAsync returns at once, and playback begins only here, once preparation
                // has finished.
                player.start();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                playFollowing(app);
            }
        });
        try {
            mp.setDataSource(local ? FileDownload.getFile(url).getPath() : url);
            mp.prepareAsync();
        } catch (Exception e) {
            ToastUtil.show("无法播放该音频");
        }
    }

    /** When an article ends: the same again, the next of the list or a random one, by the play mode. */
    private static void playFollowing(Context context) {
        // Null means the play mode gives nothing after this article, so playback ends with it.
        ListenActicle next = ListenDataMan.getListenDataMan().getFollowingArticle(current);
        if (next == null) {
            return;
        }
        // A repeat reuses this player. Going through startPlay would hit its same-id check and
        // return without restarting.
        if (next.getId() == current.getId()) {
            mp.seekTo(0);
            mp.start();
            return;
        }
        // With the player screen open, the screen switches the article so its views follow.
        // Otherwise playback goes on with no screen.
        ListenerBrowserTabActivity screen = ListenerBrowserTabActivity.instance;
        if (screen != null && !screen.isFinishing()) {
            screen.changeListen(next);
        } else {
            startPlay(context, next);
        }
    }

    public static boolean isPlaying() {
        return mp != null && mp.isPlaying();
    }

    public static void pausePlay(Context context) {
        if (isPlaying()) {
            mp.pause();
        }
    }

    public static void playToSeconds(Context context, int seconds) {
        if (mp != null) {
            // MediaPlayer counts milliseconds: 90 seconds seeks to 90000.
            mp.seekTo(seconds * 1000);
        }
    }

    public static void stop() {
        if (mp != null) {
            // A released player must not be touched again, hence the null.
            mp.release();
            mp = null;
        }
        current = null;
    }

    /** The play position on a scale of 0..max. */
    public static int getPlayProgress(int max) {
        int duration = mp == null ? 0 : mp.getDuration();
        // The product is taken as a long: one hour is 3600000 ms, and times a max of 1000 that
        // overflows an int. Example: 100000 ms of 200000 with max 100 gives 50. A duration of zero
        // or less gives 0 rather than a division by it.
        return duration <= 0 ? 0 : (int) ((long) mp.getCurrentPosition() * max / duration);
    }

    /** How much of the audio is loaded, on a scale of 0..max. */
    public static int getPlayCacheProgress(int max) {
        // bufferPercent runs 0..100. Multiplying first keeps the precision: 40 percent with max
        // 1000 gives 400.
        return bufferPercent * max / 100;
    }

    public static int getPlayPosition() {
        // Truncated to whole seconds: 61999 ms gives 61.
        return mp == null ? 0 : mp.getCurrentPosition() / 1000;
    }

    public static String getLeftSeconds() {
        // The time left, truncated to seconds. Empty while no player exists.
        return mp == null ? "" : DateUtils.formatDuration((mp.getDuration() - mp.getCurrentPosition()) / 1000);
    }
}
