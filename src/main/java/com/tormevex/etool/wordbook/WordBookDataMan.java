package com.tormevex.etool.wordbook;

import android.media.MediaPlayer;

/**
 * The word book's shared parts: the player of pronunciations.
 */
public class WordBookDataMan {
    private static WordBookDataMan dataMan = new WordBookDataMan();

    public static WordBookDataMan getWordBookDataMan() {
        return dataMan;
    }

    /** The player AudioMgr plays pronunciations on. */
    public MediaPlayer getMediaPlayer() {
        // The same instance AudioMgr resets for each new clip, so playback through either one
        // interrupts the other.
        return AudioMgr.getMediaPlayer();
    }

    /** Called before a new word is stored; the words live only in the wordbook table, so there is
     * nothing to move. */
    public void transferWords() {
    }
}
