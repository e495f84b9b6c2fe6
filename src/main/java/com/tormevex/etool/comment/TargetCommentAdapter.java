/*
 * Feeds a ListView from a list of comments. Each row is inflated once with its views cached in a
 * ViewHolder tag, then rebound per position with avatar, nickname, relative time, text, audio,
 * image, recognised text with score, and like state. The comment list is the caller's own, so
 * edits made there appear after notifyDataSetChanged. Liking goes through
 * TargetCommentZanClickListener, and the liked look is read from CommentDataMan's local flag on
 * every bind.
 */
package com.tormevex.etool.comment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.TextViewUtils;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Binds the comments on one target (a book, an encyclopedia article, a follow-read) to
 * followcomment_item rows; with a keyword set, a follow-read's recognised text is scored against
 * it. CommentAdapter instead lists comments each with the target they were made on.
 */
public class TargetCommentAdapter extends BaseAdapter {
  private List<Comment> comments;
  private LayoutInflater inflater;
  private Context context;
  private String keyword;

  /**
   * Keeps the caller's list itself, not a copy, so getCount and getView follow later changes to
   * it.
   */
  public TargetCommentAdapter(Context context, List<Comment> comments,
                         final Handler messageHandler) {
    this.comments = comments;
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  /**
   * Affects only rows bound afterwards; rows already on screen keep their old look until they are
   * rebound, for example after notifyDataSetChanged.
   */
  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  @Override
  public int getCount() {
    return comments.size();
  }

  @Override
  public Object getItem(int i) {
    return comments.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position doubles as the id, so an id belongs to a place in the list rather than to a
    // comment.
    return i;
  }

  @Override
  public int getViewTypeCount() {
    // One view type, so any recycled row can be reused for any position.
    return 1;
  }

  @Override
  public int getItemViewType(int i) {
    return 1;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder holder;
    final Comment comment = comments.get(i);

    // Only a freshly inflated row does the findViewById lookups and typeface setup. Recycled rows
    // reuse the holder, so every view below must be set on both branches of each check, or values
    // from a previous comment remain.
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(R.layout.followcomment_item, viewGroup, false);

      holder.avatarImage = (ImageView) view.findViewById(R.id.commentItemImg);
      holder.nicknameText = (TextView) view.findViewById(R.id.commentNickname);
      holder.timeText = (TextView) view.findViewById(R.id.commentItemTime);
      holder.contentText = (TextView) view.findViewById(R.id.commentItemContent);
      holder.contentImage = (ImageView) view.findViewById(R.id.mainimage);
      holder.audioPlayer = (PublishAudioPlayer) view.findViewById(R.id.fayin);
      holder.zanImage = (ImageView) view.findViewById(R.id.zanimage);
      holder.zanText = (TextView) view.findViewById(R.id.zanText);
      holder.playContainer = view.findViewById(R.id.playContainer);
      holder.fanyiButton = (ImageView) view.findViewById(R.id.fanyiBtn);
      holder.translateText = (TextView) view.findViewById(R.id.translateText);
      holder.translateSource = (TextView) view.findViewById(R.id.translateSource);
      holder.scoresText = (TextView) view.findViewById(R.id.scoresText);

      TextViewUtils.applyTypeface(holder.nicknameText);
      TextViewUtils.applyTypeface(holder.contentText);
      TextViewUtils.applyTypeface(holder.translateText);

      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    // Only addresses starting with "http" are loaded; an empty or local path shows the default
    // head image instead.
    if (!TextUtils.isEmpty(comment.getFromImgUrl()) && comment.getFromImgUrl().startsWith("http")) {
      ImageLoadHelper.loadImage(holder.avatarImage, comment.getFromImgUrl(), 100);
    } else {
      holder.avatarImage.setImageResource(R.drawable.dhead);
    }
    holder.nicknameText.setText(comment.getFromLabel());
    QuanziUtils.bindToQuanziIndex(holder.nicknameText, context, comment.getFromId());
    QuanziUtils.bindToQuanziIndex(holder.avatarImage, context, comment.getFromId());

    long time = comment.getCreateTime();
    Date date = new Date(time);
    Date now = new Date();
    String timeText;
    // For today, whole hours elapsed are shown, else "刚刚". For example, 150 minutes is 9000000 ms,
    // and 9000000 / 3600000 = 2 gives "2小时前"; 40 minutes gives 0 and "刚刚".
    if (DateUtils.isSameDay(date, now)) {
      long elapsed = now.getTime() - time;
      if (elapsed / (1 * 60 * 60 * 1000) > 0) {
        timeText = elapsed / (1 * 60 * 60 * 1000) + "小时前";
      } else {
        timeText = "刚刚";
      }

    } else if (DateUtils.isSameDay(new Date(time + 1 * 24 * 60 * 60 * 1000), now)) {
      // Reached when the time plus 24 hours falls on today's date; for example, 23:00 yesterday
      // plus 24 hours is 23:00 today.
      timeText = "昨天";
    } else {
      // Older comments show the date in a fixed locale, so the output does not follow the device's
      // locale setting.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
      timeText = format.format(date);
    }

    holder.timeText.setText(timeText);

    // Empty text hides the view; because rows are reused, the other branch must make it visible
    // again.
    if (TextUtils.isEmpty(comment.getContent())) {
      holder.contentText.setVisibility(View.GONE);
    } else {
      holder.contentText.setVisibility(View.VISIBLE);
      holder.contentText.setText(comment.getContent());
      CommentTextStyle.setBodyColor(holder.contentText, comment.getContent());
    }
    // Set on every bind, after the typeface applied once at inflation.
    holder.contentText.setTypeface(AppGlobals.getRobotoLight(), Typeface.NORMAL);

    final String audioUrl = comment.getSpeakUrl();
    // Audio is shown only for an address starting with "http"; otherwise both the player and its
    // container are hidden.
    if (TextUtils.isEmpty(audioUrl) || !audioUrl.startsWith("http")) {
      holder.audioPlayer.setVisibility(View.GONE);
      holder.playContainer.setVisibility(View.GONE);
    } else {
      holder.audioPlayer.setVisibility(View.VISIBLE);
      holder.playContainer.setVisibility(View.VISIBLE);
      // speakTime is divided by 1000 with integer division, so 4500 gives a length of 4.
      holder.audioPlayer.setAudioLength(comment.getSpeakTime() / 1000);
      holder.audioPlayer.setAudio(comment.getSpeakUrl(), true);
    }

    // Same rule as audio: only an address starting with "http" is loaded and shown.
    if (TextUtils.isEmpty(comment.getImgUrl()) || !comment.getImgUrl().startsWith("http")) {
      holder.contentImage.setVisibility(View.GONE);
    } else {
      holder.contentImage.setVisibility(View.VISIBLE);
      ImageLoadHelper.loadImage(holder.contentImage, comment.getImgUrl());
    }

    // An exception here stops the rest of this block and is swallowed, but the like views below
    // are still bound.
    try {
      // With a keyword set, recognised text and a score show only when the comment has both that
      // text and an audio address starting with "http". Without a keyword, any translate text
      // shows on its own with no score.
      if (!TextUtils.isEmpty(keyword)) {
        if (TextUtils.isEmpty(comment.getTranslateText())) {
          holder.translateText.setVisibility(View.GONE);
          holder.scoresText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(audioUrl) && audioUrl.startsWith("http")
            && !TextUtils.isEmpty(comment.getTranslateText())) {
          holder.translateText.setVisibility(View.VISIBLE);
          holder.scoresText.setVisibility(View.VISIBLE);
          FollowReadUtils.populateReads(holder.translateText, comment.getTranslateText(), keyword);
          // The score comes from comparing the recognised text with the keyword and is shown with
          // 分 after it, for example "85分".
          int score = FollowReadUtils.markReadScores(comment.getTranslateText(), keyword);
          holder.scoresText.setText(score + "分");
        } else {
          holder.translateText.setVisibility(View.GONE);
          holder.scoresText.setVisibility(View.GONE);
        }
      } else {
        holder.translateText.setVisibility(View.GONE);
        holder.scoresText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(comment.getTranslateText())) {
          holder.translateText.setText(comment.getTranslateText());
          holder.translateText.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception e) {
    }

    holder.zanText.setText(String.valueOf(comment.getUps()));
    final ImageView zanImage = holder.zanImage;
    final TextView zanText = holder.zanText;
    // A new listener is attached on every bind, so a tap acts on the comment now in this row and
    // not on one from before recycling.
    zanImage.setOnClickListener(new TargetCommentZanClickListener(this, comment, zanImage, zanText));

    // The liked look comes from the local preference flag, not from the comment's data.
    if (CommentDataMan.getInstance().isZanned(String.valueOf(comment.getId()))) {
      zanText.setTextColor(0xffbe1029);
      zanImage.setImageResource(R.drawable.zan);
    } else {
      zanImage.setImageResource(R.drawable.zan_blur);
      zanText.setTextColor(0xffaaaaaa);
    }

    return view;
  }

  /**
   * Stored as the row's tag, so the lookups run once per inflated row.
   */
  private final class ViewHolder {
    public ImageView avatarImage;
    public TextView nicknameText;
    public TextView timeText;
    public TextView contentText;
    public ImageView contentImage;
    public PublishAudioPlayer audioPlayer;
    public ImageView zanImage;
    public TextView zanText;
    public View playContainer;
    public ImageView fanyiButton;
    public TextView translateText;
    public TextView translateSource;
    public TextView scoresText;
  }
}
