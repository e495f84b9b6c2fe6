package com.tormevex.etool.wordbook;

import android.media.MediaPlayer;

/**
 * Plays short audio (word pronunciations, recorded comments) on one MediaPlayer, one at a time.
 */
public class AudioMgr {
    private static MediaPlayer player;
    private static String playing;

    public interface SuccessListener {
        /** The audio started. */
        void success();

        /** The audio ended. */
        void playover();
    }

    /**
     * Creates the one shared player on first use. synchronized so two callers never create two
     * players.
     */
    static synchronized MediaPlayer getMediaPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    public static synchronized void startPlayVoice(String url, final SuccessListener listener) {
        MediaPlayer mp = getMediaPlayer();
        // reset() stops any clip that is playing and clears its source, so the new url replaces
        // the old one.
        mp.reset();
        playing = url;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                listener.success();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = null;
                listener.playover();
            }
        });
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            // If the source cannot be set, the clip ends at once, as if it had played through.
            playing = null;
            listener.playover();
        }
    }

    /** How far the audio of this URL has played, 0..100; 0 when another one plays. */
    public static synchronized int getPlayProgress(String url) {
        // Requiring a duration above 0 keeps the division below from dividing by zero.
        if (player == null || url == null || !url.equals(playing) || player.getDuration() <= 0) {
            return 0;
        }
        // e.g. 3000 ms of 12000 ms gives 25; integer division rounds down.
        return player.getCurrentPosition() * 100 / player.getDuration();
    }
}
