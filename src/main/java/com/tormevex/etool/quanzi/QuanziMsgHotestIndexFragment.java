package com.tormevex.etool.quanzi;

/**
 * The messages with the most likes first.
 */
public class QuanziMsgHotestIndexFragment extends QuanziMsgIndexFragment {
    /**
     * "hot" is the order key sent to the server for this feed.
     */
    @Override
    String order() {
        return "hot";
    }
}
