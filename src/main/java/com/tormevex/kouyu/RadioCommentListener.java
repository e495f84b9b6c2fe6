/*
 * Comment callbacks for the me tab that open the radio a comment refers to. The comment's target
 * id is parsed as a long and looked up in RadioDataMan, and the radio browser opens from the
 * fragment's activity.
 */
package com.tormevex.kouyu;

import com.tormevex.etool.comment.CommentCallback;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.radio.RadioDataMan;

class RadioCommentListener implements CommentCallback {

    final SettingListFragment fragment;

    RadioCommentListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCommentSelected(Comment comment) {
        try {
            // A target id of "42" becomes 42L; a non-numeric id such as "abc" throws
            // NumberFormatException, which the catch below swallows, so the tap does nothing.
            Radio radio = RadioDataMan.getDataMan().getRadio(Long.parseLong(comment.getTargetId()));
            // getRadio may return null for an id it doesn't know, and then nothing opens.
            if (radio != null)
                RadioBrowserActivity.open(radio, fragment.getActivity());
        } catch (Exception e) {
        }
    }

    @Override
    public void onZanChanged(String targetId, Long count) {
        try {
            Radio radio = RadioDataMan.getDataMan().getRadio(count);
            if (radio != null)
                RadioBrowserActivity.open(radio, fragment.getActivity());
        } catch (NumberFormatException nfe) {
        }
    }
}
