/*
 * Holds a single static MediaPlayer for radio streams. play releases any current player, builds a
 * new one and prepares the stream asynchronously, and the prepared callback then starts playback.
 * The preparing flag tells buffering apart from playing. The static methods and the prepared
 * callback lock on the class, so they see the player and the flag change together.
 */
package com.tormevex.etool.radio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The one radio player. Stopping releases it; playing again prepares the stream anew.
 */
public class RadioMgr {
    private static MediaPlayer player;
    private static boolean preparing;

    public static synchronized boolean isPlaying() {
        // Returns false while the stream is buffering, even though a player exists.
        return player != null && !preparing && player.isPlaying();
    }

    /** True while the stream is still being prepared (buffering). */
    public static synchronized boolean isPreparing() {
        return preparing;
    }

    public static synchronized void play(String url) {
        // Any earlier stream is stopped first, so only one plays at a time.
        release();
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Locks the same monitor as the static methods, so this callback and a
                    // concurrent release do not interleave.
                    synchronized (RadioMgr.class) {
                        preparing = false;
                        mp.start();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // a completion listener.
                    release();
                    return true;
                }
            });
            preparing = true;
            player.prepareAsync();
        } catch (Exception e) {
            // A data source that fails to set up leaves no player behind.
            release();
        }
    }

    public static synchronized void release() {
        preparing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Plays the radio through RadioPlayService, which keeps playing when the screen closes. */
    public static void startPlayService(Context context, Radio radio) {
        // The Radio is passed as a Serializable extra under "radio", the key RadioPlayService
        // reads.
        Intent intent = new Intent(context, RadioPlayService.class);
        intent.putExtra("radio", radio);
        context.startService(intent);
    }
}
