/*
 * A three-button sheet that reports its choices to an ImageSelectorActionListener. Each button's
 * id is mapped to one listener call. Cancel also hides the sheet.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tormevex.etool.R;

/**
 * A sheet with three choices: take a photo, pick from the gallery, cancel. Cancel also hides it.
 */
public class PublishImageSelector extends LinearLayout implements View.OnClickListener {

    private ImageSelectorActionListener listener;

    public PublishImageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.publish_image_selector, this);
        findViewById(R.id.publish_photo).setOnClickListener(this);
        findViewById(R.id.publish_gallery).setOnClickListener(this);
        findViewById(R.id.publish_cancel).setOnClickListener(this);
    }

    public void setImageSelectorActionListener(ImageSelectorActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.publish_cancel) {
            // Hiding happens before the listener check, so cancel works even with no listener set.
            setVisibility(GONE);
        }
        if (listener == null) {
            return;
        }
        if (id == R.id.publish_photo) {
            listener.onPhotoTake();
        } else if (id == R.id.publish_gallery) {
            listener.onImageSelect();
        } else {
            // Only the three buttons carry this click listener, so the remaining id is cancel.
            listener.onImageCancel();
        }
    }
}
