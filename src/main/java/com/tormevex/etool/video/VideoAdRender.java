package com.tormevex.etool.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.utils.DateUtils;

/**
 * Builds and binds video rows: the row's media view plays the video in place.
 */
public class VideoAdRender {
    private final VideoAdConfig config;

    public VideoAdRender(VideoAdConfig config) {
        this.config = config;
    }

    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(config.layoutId, parent, false);
    }

    /** The media view shows the cover itself, so the row's image gives way; the time is where playing resumes. */
    public void bindView(View row, VideoAdModel model) {
        // The image and time views are optional in the layout, and a missing one is skipped.
        View image = row.findViewById(config.mainImageId);
        if (image != null)
            image.setVisibility(View.GONE);
        // The store keeps ms, and the row shows seconds: 95000 gives "01:35".
        TextView time = (TextView) row.findViewById(config.videoTimeId);
        if (time != null)
            time.setText(DateUtils.formatDuration(VideoProgressStore.get(row.getContext(), model.url) / 1000));
        // The layout must contain the media view, because bind uses it without a check.
        bind((MediaView) row.findViewById(config.mediaViewId), model);
    }

    /** A tapped row leaves the list, so its video stops. */
    public void onItemClick(View row) {
        MediaView view = (MediaView) row.findViewById(config.mediaViewId);
        // Only a view already bound to a video is stopped.
        if (view != null && view.videoAd != null)
            view.stopPlayback();
    }

    public void bind(MediaView view, VideoAdModel model) {
        // A new VideoAd on every bind, so a reused row's view takes the new video.
        view.setVideoAd(new VideoAd(model));
    }
}
