package com.tormevex.etool.kouyu;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;

/**
 * The spoken-English settings kept in preferences: the one-time swipe tip and auto sharing.
 */
public class KouyuDataMan extends SuperDataMan {
    private static KouyuDataMan dataMan;

    private KouyuDataMan() {
    }

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized KouyuDataMan getDataMan() {
        if (dataMan == null)
            dataMan = new KouyuDataMan();
        return dataMan;
    }

    /** The swipe tip shows until it is dismissed once. */
    public boolean isSwipeDailyLineTip() {
        // Default true; closeSwipeDailyLineTip stores false.
        return getPref("kouyu_swipe_dailyline_tip", true);
    }

    public void closeSwipeDailyLineTip() {
        savePref("kouyu_swipe_dailyline_tip", false);
    }

    public boolean isAuotoShareVoice() {
        // Off unless openAuotoShareVoice was called.
        return getPref("kouyu_auto_share_voice", false);
    }

    public void openAuotoShareVoice() {
        savePref("kouyu_auto_share_voice", true);
    }

    public void closeAuotoShareVoice() {
        savePref("kouyu_auto_share_voice", false);
    }

    /** A follow-read article opened from the course counts in the listening history. */
    public void saveHistoryListenActicle(ListenActicle la) {
        // This goes through ListenDataMan.saveHistory, so the article also becomes the last one
        // played.
        ListenDataMan.getListenDataMan().saveHistory(la);
    }
}
