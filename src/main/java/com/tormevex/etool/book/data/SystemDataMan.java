package com.tormevex.etool.book.data;

import android.media.MediaPlayer;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.wordbook.WordBookDataMan;

/** The readers' settings: day (0) or night (1) mode; and the player of pronunciations, stopped when a reader pauses. */
public class SystemDataMan extends SuperDataMan {
    public static boolean isBookReadChange = false;
    private static SystemDataMan instance;

    public static synchronized SystemDataMan getSystemDataMan() {
        if (instance == null)
            instance = new SystemDataMan();
        return instance;
    }

    public int getDayNight() {
        // Reads 0 until a mode is saved, so day mode is the default.
        return getPref("config_book_daynight", 0);
    }

    public void saveDayNight(int dayNight) {
        savePref("config_book_daynight", dayNight);
    }

    /**
     * This is not a separate player; it is the word book's, so both places use the same instance.
     */
    public MediaPlayer getMediaPlayer() {
        return WordBookDataMan.getWordBookDataMan().getMediaPlayer();
    }
}
