/*
 * Toggles a like on a row bound by TargetCommentAdapter. The local liked flag decides the
 * direction; the icon, colour and count change at once, and CommentDataMan sends the matching
 * request.
 */
package com.tormevex.etool.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;

/**
 * 点赞监听器
 *
 * For TargetCommentAdapter rows: unlike ZanClickListener, the count is kept in the comment's ups.
 */
class TargetCommentZanClickListener implements View.OnClickListener {

  final TargetCommentAdapter adapter;
  private final Comment comment;
  private final ImageView zanImage;
  private final TextView zanText;

  TargetCommentZanClickListener(TargetCommentAdapter commentAdapter, Comment comment,
      ImageView zanImage, TextView zanText) {
    this.adapter = commentAdapter;
    this.comment = comment;
    this.zanImage = zanImage;
    this.zanText = zanText;
  }

  @Override
  public void onClick(View view) {
    // When liked, ups drops at once, for example from 5 to 4. The flag is cleared only when
    // UnzanListener hears success, so a second tap before then takes this branch again and sends
    // another minus.
    if (CommentDataMan.getInstance().isZanned(String.valueOf(comment.getId()))) {
      zanImage.setImageResource(R.drawable.zan_blur);
      zanText.setTextColor(0xffaaaaaa);
      comment.setUps(comment.getUps() - 1);
      zanText.setText(String.valueOf(comment.getUps()));
      CommentDataMan.getInstance().minusUps(
          String.valueOf(comment.getId()));
    } else {
      zanImage.setImageResource(R.drawable.zan);
      zanText.setTextColor(0xffbe1029);
      comment.setUps(comment.getUps() + 1);
      zanText.setText(String.valueOf(comment.getUps()));
      CommentDataMan.getInstance().addUps(String.valueOf(comment.getId()));
    }

  }

}
