/*
 * Opens a fullscreen black dialog whose only content is an ImageView. ImageLoadHelper loads the
 * URL into that view, and tapping the image dismisses the dialog.
 */
package com.tormevex.etool.ui.imageviewer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.tormevex.etool.utils.ImageLoadHelper;

/**
 * Shows one image by its URL over the whole screen; a tap closes it.
 */
public class ImageViewer {

    public static void open(Activity activity, String url) {
        // Declared final so the click listener can dismiss it.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the aspect ratio and shows the whole image.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        ImageLoadHelper.loadImage(image, url);
        dialog.show();
    }
}
