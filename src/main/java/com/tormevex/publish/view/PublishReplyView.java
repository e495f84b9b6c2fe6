package com.tormevex.publish.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormevex.etool.R;

import java.io.File;

/**
 * The comment bar: a text input with a send button, and a panel (opened by the attach button) for
 * one image and one voice recording. On send it asks the login callback, then its ReplyListener
 * reads the text, image and voice from it.
 */
public class PublishReplyView extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so one callback serves every comment bar in the process. While it is null, send goes
     * ahead without a check.
     */
    private static CommentLoginCallback loginCallback;

    /** Called by the application. */
    public static void setLoginCallback(CommentLoginCallback callback) {
        loginCallback = callback;
    }

    private final EditText input;
    private final View panel;
    private final ImageView imageView;
    private final View imageDelete;
    final TopicPublishView voice;

    private ReplyListener replyListener;
    private ImageSelectorActionListener imageListener;
    private File image;

    public PublishReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.publish_reply_view, this);
        input = (EditText) findViewById(R.id.publish_input);
        panel = findViewById(R.id.publish_panel);
        imageView = (ImageView) findViewById(R.id.publish_image);
        imageDelete = findViewById(R.id.publish_image_delete);
        voice = (TopicPublishView) findViewById(R.id.publish_voice);
        findViewById(R.id.publish_more).setOnClickListener(this);
        findViewById(R.id.publish_send).setOnClickListener(this);
        findViewById(R.id.publish_photo).setOnClickListener(this);
        findViewById(R.id.publish_gallery).setOnClickListener(this);
        imageDelete.setOnClickListener(this);
    }

    public void setReplyListener(ReplyListener listener) {
        replyListener = listener;
    }

    public void setImageSelectorActionListener(ImageSelectorActionListener listener) {
        imageListener = listener;
    }

    public void setAudioRecorderActionListener(AudioRecorderActionListener listener) {
        voice.setAudioRecorderActionListener(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.publish_send) {
            // doReply runs right after the check whatever the check does; this view does not wait
            // for a login.
            if (loginCallback != null) {
                loginCallback.checkLogin(getContext(), needsLogin());
            }
            if (replyListener != null) {
                replyListener.doReply();
            }
        } else if (id == R.id.publish_more) {
            if (isExpanded()) {
                collapse();
            } else {
                // The keyboard is put away first so that it and the panel are not both open.
                hideKeyboard();
                setPanel(VISIBLE);
            }
        } else if (imageListener != null) {
            if (id == R.id.publish_photo) {
                imageListener.onPhotoTake();
            } else if (id == R.id.publish_gallery) {
                imageListener.onImageSelect();
            } else {
                imageListener.onImageCancel();
            }
        }
    }

    /** Whether sending needs a logged-in user. */
    boolean needsLogin() {
        // Always true here, so CommentLoginCallback always checks.
        return true;
    }

    /** Replaces the typed text, e.g. with the reply target "回复name : ". */
    public void setText(String text) {
        input.setText(text);
        // Moves the cursor to the end, so typing continues after prefilled text.
        input.setSelection(input.length());
    }

    /** Puts the cursor into the input and brings up the keyboard. */
    public void showInput() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public String getComment() {
        return input.getText().toString();
    }

    /** The attached image (null for none); the view shows it. */
    public void setImage(File file) {
        image = file;
        if (file != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, e.g. 4000x3000 becomes 1000x750, which
            // keeps the thumbnail's memory low. An unreadable file decodes to null, and the view
            // stays visible but empty.
            options.inSampleSize = 4;
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
        } else {
            imageView.setImageBitmap(null);
        }
        imageView.setVisibility(file != null ? VISIBLE : GONE);
        imageDelete.setVisibility(file != null ? VISIBLE : GONE);
    }

    public File getImage() {
        return image;
    }

    public File getAudio() {
        return voice.getAudio();
    }

    /** In milliseconds. */
    public long getAudioLength() {
        return voice.getAudioLength();
    }

    /** Text recognised from the voice; this view recognises none. */
    public String getTranslateText() {
        return null;
    }

    /** Empties the text, image and voice; the files stay for whoever took them. */
    public void clearInput() {
        input.setText("");
        // voice.clear also ends a recording in progress, and it deletes no files.
        setImage(null);
        voice.clear();
    }

    /** Empties the input and closes the panel and keyboard. */
    public void reset() {
        clearInput();
        collapse();
        hideKeyboard();
    }

    /** Whether the attachment panel is shown. */
    public boolean isExpanded() {
        return panel.getVisibility() == VISIBLE;
    }

    public void collapse() {
        setPanel(GONE);
    }

    private void setPanel(int visibility) {
        // Returning on an unchanged visibility makes onDisplayStatusChanged fire only on real
        // changes.
        if (panel.getVisibility() == visibility) {
            return;
        }
        panel.setVisibility(visibility);
        if (replyListener != null) {
            replyListener.onDisplayStatusChanged(visibility);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
