/*
 * Comment callback for the settings fragment that opens the book detail screen for the book that a
 * selected comment or a like change refers to.
 */
package com.tormevex.kouyu;

import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.comment.CommentCallback;
import com.tormevex.etool.listen.Comment;

class BookCommentListener implements CommentCallback {
    final SettingListFragment fragment;

    BookCommentListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCommentSelected(Comment comment) {
        try {
            // The target id arrives as a string; a non-numeric one such as "abc" makes parseLong
            // throw NumberFormatException, which is caught, so nothing opens.
            BookDetailActivity.openBookDetail(Long.parseLong(comment.getTargetId()), fragment.getActivity());
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public void onZanChanged(String type, Long targetId) {
        try {
            BookDetailActivity.openBookDetail(targetId, fragment.getActivity());
        } catch (NumberFormatException e) {
        }
    }
}
