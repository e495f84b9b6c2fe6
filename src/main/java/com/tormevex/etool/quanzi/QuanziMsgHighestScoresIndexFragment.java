package com.tormevex.etool.quanzi;

/**
 * The messages of the users with the most credits first.
 */
public class QuanziMsgHighestScoresIndexFragment extends QuanziMsgIndexFragment {
    /**
     * "score" is the order key sent to the server for this feed.
     */
    @Override
    String order() {
        return "score";
    }
}
