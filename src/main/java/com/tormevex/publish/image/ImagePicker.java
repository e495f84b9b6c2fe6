package com.tormevex.publish.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tormevex.publish.view.PublishImageSelector;

import java.io.File;

/**
 * Gets an image through the system's camera, gallery and crop screens; each result comes back to
 * the activity's onActivityResult with the given request code.
 */
public class ImagePicker {

    /** Where shots and crops go; on external storage when there is one, since the camera app writes there. */
    public static File getImageDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable. Files then go to
        // an app-private folder that the camera app may not be able to write into.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        // The result is ignored; mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    public static String createImageName() {
        // Millisecond timestamp, so two names made in the same millisecond are identical.
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /** The camera writes the photo into output. */
    public static void takePhoto(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to the uri, and the result
        // intent usually carries no data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        start(activity, intent, requestCode);
    }

    /** The picked image's uri comes back as the result's data. */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, requestCode);
    }

    public static void cropImage(Activity activity, String source, String output, int requestCode) {
        cropImage(activity, Uri.fromFile(new File(source)), output, requestCode);
    }

    /** The crop screen writes the cropped image as a JPEG into the file output. */
    public static void cropImage(Activity activity, Uri source, String output, int requestCode) {
        // This crop action is not part of the documented platform intents. Devices without a
        // handler end up at the toast in start.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // Lets the crop app read a content uri, such as one returned by pickImage.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // The crop is not returned inside the result intent, which is size-limited; it is only
        // written to output.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(output)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        start(activity, intent, requestCode);
    }

    /** Shows the selector, with the keyboard put away so that it does not cover it. */
    public static void openSelector(Activity activity, PublishImageSelector selector) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        selector.setVisibility(View.VISIBLE);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以处理图片的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
