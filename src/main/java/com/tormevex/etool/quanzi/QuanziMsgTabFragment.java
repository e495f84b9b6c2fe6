package com.tormevex.etool.quanzi;

/**
 * The messages of the users the signed-in user follows, newest first.
 */
public class QuanziMsgTabFragment extends QuanziMsgIndexFragment {
    /**
     * "friends" is the order key sent to the server for this feed.
     */
    @Override
    String order() {
        return "friends";
    }
}
