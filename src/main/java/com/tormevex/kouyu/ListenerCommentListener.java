/*
 * Comment callback for the settings fragment that opens the listening article that a selected
 * comment or a like change refers to, using its numeric id.
 */
package com.tormevex.kouyu;

import com.tormevex.etool.comment.CommentCallback;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;

class ListenerCommentListener implements CommentCallback {
    final SettingListFragment fragment;

    ListenerCommentListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCommentSelected(Comment comment) {
        try {
            // Catching Exception covers a non-numeric target id as well as any failure thrown by
            // openById, so an error just leaves the screen unchanged.
            ListenerBrowserTabForwardHelper.openById(Long.parseLong(comment.getTargetId()), fragment.getActivity());
        } catch (Exception e) {
        }
    }

    @Override
    public void onZanChanged(String type, Long targetId) {
        try {
            ListenerBrowserTabForwardHelper.openById(targetId, fragment.getActivity());
        } catch (NumberFormatException e) {
        }
    }
}
