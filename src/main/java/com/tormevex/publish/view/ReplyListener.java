package com.tormevex.publish.view;

/**
 * Told by a posting view when the user sends and when its attachment panel opens or closes.
 */
public interface ReplyListener {

    /** Send was pressed: the input is read from the view. */
    void doReply();

    /** The attachment panel was shown (View.VISIBLE) or hidden (View.GONE). */
    void onDisplayStatusChanged(int status);
}
