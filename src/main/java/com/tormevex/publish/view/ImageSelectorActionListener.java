package com.tormevex.publish.view;

/**
 * The image choices of a posting view: take a photo, pick one from the gallery, or drop it.
 */
public interface ImageSelectorActionListener {

    void onPhotoTake();

    void onImageSelect();

    /**
     * Called for cancel in PublishImageSelector, and for the image's delete button in
     * PublishReplyView.
     */
    void onImageCancel();
}
