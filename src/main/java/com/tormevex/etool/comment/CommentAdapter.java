/*
 * Feeds a list of Comment objects into quanzimsg_row views for a ListView, and reuses rows through
 * a CommentViewHolder kept in each view's tag. getView first resets and fills the content section:
 * text, a remote audio player, a remote image, and the zan icon and count. It then fills the user,
 * title, target image, source and time fields, and installs fresh click listeners for the current
 * comment. Zan counts live in a map keyed by the comment id as a string. getView seeds an entry on
 * first bind, and ZanClickListener later changes it through incrementZan and decrementZan. The
 * comment list is held by reference, so the owning screen refills it and calls
 * notifyDataSetChanged.
 */
package com.tormevex.etool.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.SourceStatUtil;
import com.tormevex.etool.utils.TextViewUtils;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds comments to quanzimsg_row rows; zan counts start from the comment's ups and this adapter
 * keeps the taps made since.
 */
public class CommentAdapter extends BaseAdapter {

	/**
	 * Keyed by String.valueOf(id); the code here only adds or overwrites entries, so a count
	 * survives list reloads for as long as this adapter lives.
	 */
	private Map<String, Integer> zanCounts = new HashMap<String, Integer>();
	/**
	 * Same list object the activity passed in; no copy is made, so the activity's edits are what
	 * getCount and getComment see.
	 */
	private List<Comment> comments;
	private LayoutInflater inflater;
	private Context context;

	@Override
	public Object getItem(int position) {
		return this.getComment(position);
	}

	public CommentAdapter(Context context, List<Comment> comments) {
		this.comments = comments;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	public Comment getComment(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	public View createItemView(int position, ViewGroup parent) {

		// attachToRoot is false because ListView adds the returned row itself.
		return LayoutInflater.from(context).inflate(
				R.layout.quanzimsg_row, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Comment node = getComment(position);

		// A holder is built only for a freshly inflated row; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {

			convertView = createItemView(position, parent);

			CommentViewHolder holder = new CommentViewHolder();
			if (convertView != null) {
				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.userIcon);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.title);
				holder.categoryText = (TextView) convertView
						.findViewById(R.id.category);
				holder.userName = (TextView) convertView
						.findViewById(R.id.userName);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.commentItemTime);
				holder.mainImage = (ImageView) convertView
						.findViewById(R.id.mainimage);
				holder.tTitle = (TextView) convertView.findViewById(R.id.tTitle);
				holder.audioPlayer = (PublishAudioPlayer) convertView
						.findViewById(R.id.fayin);
				holder.sourceText = (TextView) convertView
						.findViewById(R.id.source);
				holder.zanText = (TextView) convertView
						.findViewById(R.id.zanText);
				holder.zanImage = (ImageView) convertView
						.findViewById(R.id.zanImage);
				holder.commentImage = (ImageView) convertView
						.findViewById(R.id.commentImage);
				// findViewById returns null for ids missing from the layout, which is why most
				// holder fields are null-checked below.
				holder.msgContainer = convertView.findViewById(R.id.msgContainer);
				// Typefaces are applied once per inflated row, not on every bind.
				TextViewUtils.applyTypeface(holder.userName);
				TextViewUtils.applyTypeface(holder.tTitle);
				TextViewUtils.applyTypeface(holder.titleText);
				convertView.setTag(holder);
			}
		}

		if (convertView != null) {

			CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
			if (holder.titleText != null) {

				// A recycled row may still show the previous comment's text or player, so both
				// start hidden and are shown only when this comment has them.
				holder.titleText.setVisibility(View.GONE);
				holder.audioPlayer.setVisibility(View.GONE);

				try {

					if (!TextUtils.isEmpty(node.getContent())) {
						holder.titleText.setText(node.getContent());
						holder.titleText.setVisibility(View.VISIBLE);
					}

					// Only remote audio is playable in the list
					if (node.getSpeakTime() > 0) {
						String url = node.getSpeakUrl();
						if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
							holder.audioPlayer.setVisibility(View.VISIBLE);
							// The speak time is divided by 1000 with integer division, so 4500
							// becomes 4.
							holder.audioPlayer.setAudioLength(node
									.getSpeakTime() / 1000);
							holder.audioPlayer.setAudio(node.getSpeakUrl(), true);
						} else {
							holder.audioPlayer.setVisibility(View.GONE);
						}
					}

					if (holder.commentImage != null) {
						if (!TextUtils.isEmpty(node.getImgUrl())
								&& node.getImgUrl().startsWith("http")) {
							holder.commentImage.setVisibility(View.VISIBLE);
							// The old bitmap is cleared before the load so a recycled row does not
							// briefly show another comment's image.
							holder.commentImage.setImageBitmap(null);
							ImageLoadHelper.loadImage(holder.commentImage,
									node.getImgUrl(), 0);
						} else {
							holder.commentImage.setVisibility(View.GONE);
							holder.commentImage.setImageBitmap(null);
						}
					}

					// These icon and colour pairs are the same ones ZanClickListener switches
					// between on a tap.
					if (CommentDataMan.getInstance().isZanned(
							String.valueOf(node.getId()))) {
						holder.zanImage.setImageResource(R.drawable.zan);
						holder.zanText.setTextColor(0xffbe1029);
					} else {
						holder.zanImage.setImageResource(R.drawable.zan_blur);
						holder.zanText.setTextColor(0xffaaaaaa);
					}

					// Seeded only once per id, so a count already changed by taps is not reset to
					// the server's ups on a later bind.
					if (!zanCounts.containsKey(String.valueOf(node.getId()))) {
						zanCounts.put(String.valueOf(node.getId()), node.getUps());
					}
					// String.valueOf on the boxed Long gives the same decimal key that was used
					// for seeding, for example 42 becomes "42".
					holder.zanText.setText(
							getZanCountText(Long.valueOf(node.getId())));
					// A new listener on each bind binds the tap to this row's current comment and
					// views, not to a comment the recycled row showed before.
					holder.zanImage.setOnClickListener(
							new ZanClickListener(this, node,
									holder.zanImage, holder.zanText));

				} catch (Exception e) {
					// Any exception in the content section is printed, and the rest of the row is
					// still bound below.
					System.out.println(e);
				}
			}

			QuanziUtils.bindToQuanziIndex(holder.userIcon, context, node.getFromId());
			QuanziUtils.bindToQuanziIndex(holder.userName, context, node.getFromId());

			// When there is no title, the whole message container is hidden rather than the title
			// view alone.
			if (holder.tTitle != null && !TextUtils.isEmpty(node.getTitle())) {
				holder.tTitle.setText(node.getTitle());
				if(holder.msgContainer != null){
					holder.msgContainer.setVisibility(View.VISIBLE);
				}
			}else{
				if(holder.msgContainer != null){
					holder.msgContainer.setVisibility(View.GONE);
				}
			}

			if (holder.mainImage != null) {
				if(!TextUtils.isEmpty(node.getTargetImgUrl())){
					ImageLoadHelper.loadImage(holder.mainImage, node.getTargetImgUrl(), 0);
				}
			}

			if (holder.userIcon != null) {
				if(!TextUtils.isEmpty(node.getFromImgUrl())){
					ImageLoadHelper.loadImage(holder.userIcon, node.getFromImgUrl(),100);
				}
			}

			if(holder.userName != null){
				holder.userName.setText(node.getFromLabel());
			}

			if(holder.sourceText != null){
				holder.sourceText.setText(SourceStatUtil.getSourceName(node.getSource()));
			}

			if(holder.timeText != null){
				holder.timeText.setText(DateUtils.formatTime(node.getCreateTime()));
			}

			// Both listeners are replaced on every bind so they act on the comment now shown.
			convertView.setOnClickListener(new CommentTargetClickListener(this, node));
			convertView.setOnLongClickListener(new CommentLongClickListener(this));
		}

		return convertView;
	}

	/**
	 * An id that was never seeded reads as "0".
	 */
	String getZanCountText(Long id) {
		Integer count = zanCounts.get(String.valueOf(id));
		if (count == null) {
			count = 0;
		}
		return String.valueOf(count);
	}

	/**
	 * A missing id leaves the map unchanged; an existing count is lowered with no lower bound, so
	 * a count of 0 becomes -1.
	 */
	final void decrementZan(Long id) {
		Integer count = zanCounts.get(String.valueOf(id));
		if (count == null) {
			count = 0;
		} else {
			zanCounts.put(String.valueOf(id), count - 1);
		}
	}

	/**
	 * A missing id starts from 0, so the first tap stores 1.
	 */
	final void incrementZan(Long id) {
		Integer count = zanCounts.get(String.valueOf(id));
		if (count == null) {
			count = 0;
		}
		zanCounts.put(String.valueOf(id), count + 1);
	}

	/**
	 * Caches the row's view lookups so getView runs findViewById only once per inflated row.
	 */
	class CommentViewHolder {

		ImageView userIcon;
		ImageView badgeImage;
		TextView titleText;
		TextView categoryText;
		TextView subtitleText;
		TextView footerText;
		TextView userName;

		TextView sourceText, timeText;
		ImageView mainImage;
		View dividerView;
		ImageView arrowImage;
		TextView tTitle;

		PublishAudioPlayer audioPlayer;
		TextView zanText;
		ImageView zanImage;
		ImageView commentImage;
		View msgContainer;
	}
}
