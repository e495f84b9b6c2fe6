/*
 * Base activity for screens with a PublishReplyView composer. Subclasses call initPubishView once
 * the layout is set, and supply the target id and source. Attaching an image goes gallery or
 * camera, then crop into the image file, then the composer. doReply captures the composer's text,
 * image and audio; publishComment turns them into a Comment for the logged-in user. postComments
 * then either starts UploadCommentTask on a new thread for any attachments, or goes straight to
 * postBean, which inserts the comment through CommentDataMan with a PublishCommentListener.
 */
package com.tormevex.etool.comment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.publish.image.ImagePicker;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class SuperCommentActivity extends EToolActivity implements
		ImageSelectorActionListener, ReplyListener {

	/**
	 * These request codes tell onActivityResult which started activity is returning.
	 */
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_CROP = 3;
	/**
	 * One file per activity instance, created in onCreate. The camera writes into it and cropping
	 * writes back to the same path, so each new pick overwrites it.
	 */
	protected File image;
	public PublishReplyView publishView = null;
	/**
	 * The comment fields are captured in doReply and read by publishComment.
	 */
	private String comment = "";
	private File mainImage = null;
	private File audio = null;
	private String translateText;
	private String source;
	private long audioLength;
	Handler commentHandler;
	/**
	 * Created on the thread that builds the activity, so tasks posted to it run there even when
	 * posted from the upload thread.
	 */
	private Handler waitHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = new File(ImagePicker.getImageDir(this), ImagePicker.createImageName());
		commentHandler = new Handler();
		progressDialog = new ProgressDialog(this);
		RecognitionDataMan.getDataMan();
	}

	/**
	 * Must run after a layout containing R.id.comment_view is set, and before any key event,
	 * because onKeyDown dereferences publishView.
	 */
	public void initPubishView(String source) {
		publishView = (PublishReplyView) findViewById(R.id.comment_view);
		publishView.setReplyListener(this);
		publishView.setImageSelectorActionListener(this);
		publishView.setVisibility(View.VISIBLE);
		this.source = source;
	}

	/**
	 * doReply resets both texts before each publish.
	 */
	String tips = "发布成功";
	String failTips = "发布失败";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; a gallery result without a data Uri is also skipped.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_GALLERY:
				if (data.getData() != null) {
					ImagePicker.cropImage(this, data.getData(),
							image.getAbsolutePath(), REQUEST_CROP);
				}
				break;
			case REQUEST_CAMERA:
				// The camera result is cropped in place, from the image path back onto itself.
				ImagePicker.cropImage(this, image.getAbsolutePath(),
						image.getAbsolutePath(), REQUEST_CROP);
				break;
			case REQUEST_CROP:
				// The crop has finished, so the image file now holds the cropped picture.
				publishView.setImage(image);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// An open panel of the reply view takes the key first
		if (publishView.isExpanded()) {
			// handled stays false after collapsing, so the key is reported as unhandled.
			publishView.collapse();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onPhotoTake() {
		// The camera is told to write the full photo into the image file.
		Uri imageUri = Uri.fromFile(image);
		ImagePicker.takePhoto(this, imageUri, REQUEST_CAMERA);
	}

	@Override
	public void onImageSelect() {
		ImagePicker.pickImage(this, REQUEST_GALLERY);
	}

	@Override
	public void onImageCancel() {
		publishView.setImage(null);
	}

	@Override
	public void onDisplayStatusChanged(int i) {

	}

	@Override
	public void doReply() {
		// The login is checked before anything is read from the composer.
		if (UserMan.getInstance().getUser() == null) {
			ToastUtil.show("请先登录，再发表评论，谢谢！");
		} else {
			comment = publishView.getComment();
			mainImage = publishView.getImage();
			audio = publishView.getAudio();
			audioLength = publishView.getAudioLength();
			translateText = publishView.getTranslateText();

			// Text, an image or audio on its own is enough to publish; an empty composer only
			// shows a toast and keeps its contents.
			if (!TextUtils.isEmpty(comment) || (mainImage != null)
					|| audio != null) {
				// The composer is reset after its values were copied into fields, so publishing
				// still sees them.
				publishView.reset();
				tips = "发布成功";
				failTips = "发布失败";
				publishComment();
			} else {
				ToastUtil.show("评论为空");
			}
		}
	}

	private void publishComment() {
		// The login is checked again because publishComment reads the user's id, nickname and head
		// image.
		User user = UserMan.getInstance().getUser();
		if (user == null) {
			ToastUtil.show("请先登录，再发表评论");
		} else {
			String headImg = user.getHeadImgUrl();
			Comment c = new Comment();
			c.setSource(getSource());
			c.setContent(comment);
			c.setTranslateText(translateText);
			c.setTargetId(getTargetId());
			c.setFromId(String.valueOf(user.getUserId()));
			c.setFromLabel(user.getNickname());
			c.setCreateTime((new Date()).getTime());
			c.setContentType(1);
			c.setToTargetId("0");
			c.setFromImgUrl(headImg);
			if (audio != null) {
				c.setSpeakTime(audioLength);
				// Local file paths are stored here, and postComments reads them to decide what to
				// upload. CommentAdapter shows audio and images only for http URLs, so a comment
				// with these paths shows neither.
				c.setSpeakUrl(audio.getAbsolutePath());
			}
			if (mainImage != null) {
				c.setImgUrl(mainImage.getAbsolutePath());
			}
			postComments(c);
		}
	}

	/**
	 * Posting to waitHandler lets the upload thread call this; the task itself runs on the
	 * handler's thread.
	 */
	final void showLoadingView(String text) {
		waitHandler.post(new ShowProgressTask(this, text));
	}

	final void dismissLoadingView() {
		waitHandler.post(new DismissProgressTask(this));
	}

	ProgressDialog progressDialog = null;
	/**
	 * Set by postComments to the number of attachments queued; any value above 0 makes
	 * postComments refuse a new post.
	 */
	protected int uploadCount = 0;

	public void postComments(Comment c) {
		if (uploadCount > 0) {
			ToastUtil.show("正在发送，请稍等");
			return;
		}

		// For example, an image plus audio gives files [image, audio] and a count of 2; audio
		// alone gives [audio, null] and a count of 1.
		uploadCount = 0;
		final File[] files = new File[2];
		if (!TextUtils.isEmpty(c.getImgUrl())) {
			files[uploadCount++] = new File(c.getImgUrl());
		}

		if (!TextUtils.isEmpty(c.getSpeakUrl())) {
			files[uploadCount++] = new File(c.getSpeakUrl());
		}

		// Attachments are uploaded first; without any the comment goes out directly
		if (uploadCount > 0) {
			// The author id is the only request parameter passed to the upload task together with
			// the files and the comment.
			try {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", c.getFromId());
				new Thread(new UploadCommentTask(this, params, files, c))
						.start();
			} catch (Exception e) {
				// If creating or starting the thread throws, the loading view is dismissed.
				e.printStackTrace();
				dismissLoadingView();
			}
		} else {
			// With no attachments, the comment is inserted directly.
			postBean(c);
		}
	}

	final void postBean(Comment comment) {
		// postBean checks the login itself because it is also reachable without publishComment's
		// check.
		if (UserMan.getInstance().getUser() == null) {
			ToastUtil.show("请先登录，再发表评论，谢谢！");
		} else {
			CommentDataMan.getInstance().insertComment(comment,
					new PublishCommentListener(this));
		}
	}

	/**
	 * Subclasses supply the id of the item being commented on and its source, and publishComment
	 * writes both into each new comment.
	 */
	public abstract String getTargetId();

	public abstract String getSource();

}
