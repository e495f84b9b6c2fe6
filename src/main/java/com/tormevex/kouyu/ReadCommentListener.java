/*
 * Comment callback that opens the read item named by a comment's target id, parsed as a long, from
 * the fragment's activity.
 */
package com.tormevex.kouyu;

import com.tormevex.etool.comment.CommentCallback;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.read.ReadBrowserActivity;

class ReadCommentListener implements CommentCallback {

    final SettingListFragment fragment;

    ReadCommentListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCommentSelected(Comment comment) {
        try {
            // Any failure here is caught and ignored, including a non-numeric target id or a
            // detached fragment.
            ReadBrowserActivity.open(Long.parseLong(comment.getTargetId()), fragment.getActivity());
        } catch (Exception e) {

        }
    }

    @Override
    public void onZanChanged(String targetId, Long count) {
        try {
            ReadBrowserActivity.open(count, fragment.getActivity());
        } catch (Exception e) {
        }
    }
}
