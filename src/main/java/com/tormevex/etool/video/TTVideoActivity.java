/*
 * Plays one video full screen inside a MediaView it creates itself. The video URL comes from the
 * "videourl" extra. The VideoAd is fetched from VideoAdManager by that URL, where
 * MediaView.closeVideo stores it before calling openFullscreen. The activity pauses the video in
 * onPause, resumes it in onResume, stops it in onDestroy, and saves the position in finish.
 * Statically, it keeps a weak reference to the inline view so stopCurrent can stop it.
 */
package com.tormevex.etool.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.tormevex.etool.common.Logger;

import java.lang.ref.WeakReference;

public class TTVideoActivity extends Activity {

    private MediaView mediaView;

    private String videoUrl;

    /**
     * Weak, so this static field does not keep the inline view, or its context, alive.
     */
    private static WeakReference<MediaView> currentView = null;

    public static void setCurrentView(MediaView view) {
        currentView = new WeakReference<MediaView>(view);
    }

    /**
     * Stops the registered view if it still exists, then forgets it.
     */
    public static void stopCurrent() {
        MediaView view = getCurrentView();
        if (view != null) {
            view.stopPlayback();
        }
        currentView = null;
    }

    private static MediaView getCurrentView() {
        if (currentView != null) {
            return currentView.get();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mediaView = new MediaView(this);
        // Marks full-screen mode for volume and statistics.
        mediaView.playMode = 1;

        // Makes this view's fullscreen button finish the activity rather than open another one.
        mediaView.activity = this;

        setContentView(mediaView);
        videoUrl = getIntent().getStringExtra("videourl");
        VideoAd ad = VideoAdManager.getInstance().get(videoUrl);
        // Without a matching ad there is nothing to show, so the activity closes.
        if (ad == null) {
            Logger.warn("video can't play . videoad is null. ");
            finish();
        } else {
            mediaView.setVideoAd(ad);
        }
    }

    @Override
    protected void onPause() {
        mediaView.showPauseState();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaView.startPlay();
    }

    @Override
    protected void onDestroy() {
        mediaView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Saves the position under the same URL key that MediaView.closeVideo uses.
        VideoProgressStore.save(this, videoUrl, mediaView.getCurrentPosition());
        super.finish();
    }


    /**
     * Builds the same intent as MediaView.openFullscreen, but does not register a current view.
     */
    public static void launch(Context context, String videoUrl) {
        Intent intent = new Intent(context, TTVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videourl", videoUrl);
        context.startActivity(intent);
    }
}
