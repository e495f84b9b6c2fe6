/*
 * Builds an in-page video player entirely in code. It stacks a VideoPlayView under a cover image,
 * loading spinner, centre play button, close button and bottom control bar. setVideoAd must come
 * first: it shows the cover, and most methods dereference videoAd. startPlay may ask for
 * confirmation on a non-wifi network before playVideo hands the ad to its play mode.
 * PrepareCallback then reveals the controls and starts the ProgressHandler loop, which moves the
 * seek bar once a second. stopPlayback returns to the cover state. closeVideo saves progress and
 * either finishes the full-screen TTVideoActivity or opens it, depending on whether activity is
 * set.
 */
package com.tormevex.etool.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.common.Logger;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.NetworkUtil;

/**
 * 页面播放view
 */
public class MediaView extends RelativeLayout {

    /**
     * What ProgressHandler listens for. Each handled message refreshes the progress and posts the
     * next one a second later.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;

    private static final int MSG_HIDE_CONTROLS = 2;


    private static final float PLAY_SPEED_MAX = 2.0F;
    private static final float PLAY_SPEED_MIN = 2.0F;

    /**
     * Ids given to children so RelativeLayout rules can refer to them. ID_VIDEO anchors the bottom
     * bar, and the button and time ids place the seek bar and time labels.
     */
    public static final int ID_VIDEO = 1;
    public static final int ID_PLAY_BUTTON = 2;

    public static final int ID_FULLSCREEN_BUTTON = 3;

    public static final int ID_TOTAL_TIME = 4;
    public static final int ID_CURRENT_TIME = 5;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;

    /**
     * Milliseconds after the user releases the seek bar before the progress loop starts again.
     */
    private static final int PROGRESS_RESUME_DELAY = 686;

    Handler handler;

    GestureDetector gestureDetector;

    boolean seeking = false;

    boolean hostPaused = false;

    boolean ended = false;

    /**
     * handleTouch resets this to STATE_IDLE on every ACTION_UP.
     */
    int touchState = STATE_IDLE;

    /**
     * Last position in milliseconds that the user dragged the seek bar to.
     */
    long seekProgress = 0;

    long lastPosition = 0;

    VideoPlayView videoView;
    RelativeLayout bottomBar;
    private Button fullscreenButton;
    Button closeButton;
    Button playButton;
    Button playPauseButton;
    TextView totalTimeText;
    private TextView currentTimeText;

    AudioManager mAudioManager;

    int mVolume;


    /**
     * 0 for the inline player. TTVideoActivity sets 1. It picks the volume in adjustVolume and is
     * passed to AdStatistics.record.
     */
    int playMode;

    int savedVolume;

    VideoAd videoAd;

    /**
     * Wall-clock milliseconds at the latest playVideo call.
     */
    long playStartTime = 0l;

    SeekBar seekBar;

    /**
     * Set only by TTVideoActivity. When non-null, closeVideo finishes that activity instead of
     * opening full screen.
     */
    Activity activity;

    ImageView coverImage;

    ProgressBar loadingBar;

    /**
     * Optional. Every call site checks it for null.
     */
    PlaybackListener listener;

    public MediaView(Context context) {
        super(context);
        initViews();
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * The order of addView sets drawing order: video, close button, bottom bar, cover, spinner,
     * then play button on top. The cover therefore hides the video and the bar while shown. Sizes
     * passed to dip2px are in dp, while setMargins values are raw pixels.
     */
    public void initViews() {

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        this.setBackgroundColor(Color.BLACK);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        videoView = new VideoPlayView(getContext());
        videoView.setId(ID_VIDEO);
        videoView.setLayoutParams(params);
        this.addView(videoView);

        closeButton = new Button(getContext());
        int closeSize = DensityUtil.dip2px(getContext(), 36);
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeButton.setBackgroundDrawable(VideoIcon.VIDEO_CLOSE.getDrawable(getContext()));
        closeButton.setLayoutParams(closeParams);
        this.addView(closeButton);

        int bottomBarHeight = DensityUtil.dip2px(getContext(), 40);
        bottomBar = new RelativeLayout(getContext());
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
        barParams.addRule(ALIGN_PARENT_LEFT);
        // Pins the bar to the video's bottom edge, which is why the video needs ID_VIDEO before
        // this rule is built.
        barParams.addRule(ALIGN_BOTTOM, videoView.getId());
        bottomBar.setLayoutParams(barParams);
        bottomBar.setBackgroundDrawable(VideoIcon.VIDEO_BOTTOM_BG.getDrawable(getContext()));
        this.addView(bottomBar);

        playPauseButton = new Button(getContext());
        playPauseButton.setId(ID_PLAY_BUTTON);
        int playSize = DensityUtil.dip2px(getContext(), 25);
        LayoutParams playPauseParams = new LayoutParams(playSize, playSize);
        playPauseParams.addRule(ALIGN_PARENT_LEFT);
        playPauseParams.addRule(CENTER_VERTICAL);
        playPauseParams.setMargins(15, 0, 5, 0);
        playPauseButton.setBackgroundResource(R.drawable.btn_play);
        playPauseButton.setLayoutParams(playPauseParams);
        bottomBar.addView(playPauseButton);

        fullscreenButton = new Button(getContext());
        fullscreenButton.setId(ID_FULLSCREEN_BUTTON);
        int fullscreenSize = DensityUtil.dip2px(getContext(), 25);
        LayoutParams fullscreenParams = new LayoutParams(fullscreenSize, fullscreenSize);
        fullscreenParams.addRule(ALIGN_PARENT_RIGHT);
        fullscreenParams.addRule(CENTER_VERTICAL);
        fullscreenParams.setMargins(5, 0, 15, 0);
        fullscreenButton.setBackgroundDrawable(VideoIcon.VIDEO_FULLSCREEN.getDrawable(getContext()));
        fullscreenButton.setBackgroundResource(R.drawable.btn_fullscreen);
        fullscreenButton.setLayoutParams(fullscreenParams);
        bottomBar.addView(fullscreenButton);

        totalTimeText = new TextView(getContext());
        totalTimeText.setId(ID_TOTAL_TIME);
        LayoutParams totalTimeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        totalTimeParams.addRule(CENTER_VERTICAL);
        totalTimeParams.addRule(LEFT_OF, fullscreenButton.getId());
        totalTimeParams.setMargins(8, 0, 22, 0);
        totalTimeText.setText("00:00");
        totalTimeText.setTextColor(Color.WHITE);
        totalTimeText.setTextSize(14);
        totalTimeText.setLayoutParams(totalTimeParams);
        bottomBar.addView(totalTimeText);

        currentTimeText = new TextView(getContext());
        currentTimeText.setId(ID_CURRENT_TIME);
        LayoutParams currentTimeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currentTimeParams.addRule(CENTER_VERTICAL);
        currentTimeParams.addRule(RIGHT_OF, playPauseButton.getId());
        currentTimeParams.setMargins(15, 0, 8, 0);
        currentTimeText.setText("00:00");
        currentTimeText.setTextColor(Color.WHITE);
        currentTimeText.setTextSize(14);
        currentTimeText.setLayoutParams(currentTimeParams);


        // Placed between the play/pause button and the total time. Its max is set to the duration
        // in milliseconds once prepared, so progress values are positions in milliseconds.
        seekBar = new SeekBar(getContext());
        LayoutParams seekBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 30));
        seekBarParams.addRule(RIGHT_OF, playPauseButton.getId());
        seekBarParams.addRule(LEFT_OF, totalTimeText.getId());
        seekBarParams.addRule(CENTER_VERTICAL);
        seekBar.setIndeterminate(false);
        seekBar.setThumbOffset(50);
        seekBar.setOnSeekBarChangeListener(new ProgressListener());
        seekBar.setLayoutParams(seekBarParams);
        bottomBar.addView(seekBar);


        coverImage = new ImageView(getContext());
        LayoutParams coverParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(coverParams);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(coverImage);

        int loadingSize = DensityUtil.dip2px(getContext(), 20);
        loadingBar = new ProgressBar(getContext());
        LayoutParams loadingParams = new LayoutParams(loadingSize, loadingSize);
        loadingParams.addRule(CENTER_IN_PARENT);
        loadingBar.setLayoutParams(loadingParams);
        this.addView(loadingBar);

        playButton = new Button(getContext());
        int playButtonSize = DensityUtil.dip2px(getContext(), 70);
        LayoutParams playParams = new LayoutParams(playButtonSize, playButtonSize);
        playParams.addRule(CENTER_IN_PARENT);
        playButton.setBackgroundDrawable(VideoIcon.VIDEO_PLAY.getDrawable(getContext()));
        playButton.setLayoutParams(playParams);
        this.addView(playButton);
        // Both the centre play button and the cover start playback through startPlay.
        playButton.setOnClickListener(new PlayClickListener(this));
        coverImage.setOnClickListener(new CoverClickListener(this));

        handler = new ProgressHandler(this);
        fullscreenButton.setOnClickListener(new FullscreenClickListener(this));

        closeButton.setOnClickListener(new CloseClickListener(this));

        // One listener toggles play and pause for taps on the small button, the video surface and
        // this layout.
        ViewClickListener listener = new ViewClickListener(this);

        playPauseButton.setOnClickListener(listener);
        videoView.setOnClickListener(listener);
        this.setOnClickListener(listener);
        // Three playback callbacks are registered: prepared, completed and error. They reveal the
        // controls, rewind the saved progress, and fall back to the cover.
        videoView.addCallback(new PrepareCallback(this));
        this.coverImage.setVisibility(GONE);
        videoView.addCallback(new CompleteCallback(this));
        videoView.addCallback(new ErrorCallback(this));
        // Controls stay hidden until PrepareCallback shows them.
        bottomBar.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Requires videoAd. The current position is saved under the video URL before playback is
     * stopped. The ad is stored in VideoAdManager under the same URL, which is how
     * TTVideoActivity.onCreate finds it from the "videourl" extra.
     */
    final void closeVideo() {
        VideoProgressStore.save(getContext(), videoAd.getUrl(), videoView.getCurrentPosition());
        VideoAdManager.getInstance().save(videoAd.getUrl(), videoAd);
        stopPlayback();
        if (listener != null) {
            listener.onPause(this, videoAd);
        }
        if (activity != null) {
            activity.finish();
        } else {
            openFullscreen(getContext(), videoAd.getUrl());
        }
    }


    public void adjustVolume() {

        // Skipped for muted play modes. Otherwise the music stream is set to 0 inline (playMode 0)
        // and to 5 in any other mode. Flags 0 means no system volume UI is shown.
        if (!videoAd.getPlayMode().isMuted()) {
            if (playMode == 0) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            }
        }
    }

    /**
     * Must run before any touch reaches handleTouch, because handleTouch uses gestureDetector
     * without a null check. GestureListener overrides nothing, so gestures are detected but no
     * action follows.
     */
    public void initGestures() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
        gestureDetector.setIsLongpressEnabled(true);
        this.setOnTouchListener(new TouchListener(this));
    }

    public boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchState = STATE_IDLE;
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Shows the cover at once, so the view is ready to display before playback starts.
     */
    public void setVideoAd(VideoAd videoAd) {
        this.videoAd = videoAd;
        this.showCover();
    }

    /**
     * Pauses the video and tells the listener; the button is switched to the play drawable.
     */
    public void showPauseState() {
        playPauseButton.setBackgroundResource(R.drawable.btn_play);
        videoView.pause();
        if (listener != null) {
            listener.onPause(this, videoAd);
        }
    }

    /**
     * An empty cover URL is only logged. The image load still runs with it.
     */
    public void showCover() {
        if (TextUtils.isEmpty(videoAd.getCoverUrl())) {
            Logger.warn("can't render cover image,cover image is null");
        }

        // Puts the view into its idle look: cover and play button shown, and video surface and
        // spinner hidden.
        videoView.setRenderEnabled(false);
        coverImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);

        ImageLoadHelper.loadImage(coverImage, videoAd.getCoverUrl());
    }

    /**
     * Requires videoAd. It autoplays only when the play mode allows, then tells the ad's listener,
     * if any.
     */
    public void onResumed() {
        if (videoAd.getPlayMode().isAutoPlay()) {
            startPlay();
        }

        if (videoAd.getListener() != null) {
            videoAd.getListener().onResume(this);
        }
    }

    public void onHostPaused() {
        stopPlayback();
    }


    /**
     * Returns early when already playing or when no ad is set. The play-mode check that follows
     * passes on to the confirmation dialog only when a network is up and it is not wifi. With no
     * network, playVideo is called directly.
     */
    public void startPlay() {
        if (videoView.isPlaying()) {
            return;
        }

        if (videoAd == null) {
            Logger.warn("play exception!media view can't found video data");
            return;
        }

        videoAd.getListener().onPlay(this);
        if (videoAd.getPlayMode().requiresDataConfirm() && NetworkUtil.isNetworkAvailable(getContext())
                && !NetworkUtil.isWifi(getContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("播放提示");
            builder.setMessage("当前为非wifi联网，你是否要继续播放？");
            // Confirming calls playVideo. Cancelling only closes the dialog, leaving the cover and
            // play button as they were.
            builder.setPositiveButton("继续播放", new PositiveClickListener(this));
            builder.setNegativeButton("取消", new NegativeClickListener(this));
            builder.create().show();
        } else {
            playVideo();
        }
    }

    public void playVideo() {
        // Guards against a second start while the first is still buffering.
        if (videoView.isPlaying() || videoView.isBuffering()) {
            return;
        }
        playStartTime = System.currentTimeMillis();
        // Actual playback start is left to the ad's play mode. The spinner shown next stays up
        // until onPrepared hides it.
        videoAd.getPlayMode().play(videoAd, videoView, getContext());
        loadingBar.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }


    /**
     * Returns the view to the cover state and pauses the video.
     */
    public void stopPlayback() {
        videoView.setRenderEnabled(false);
        coverImage.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        bottomBar.setVisibility(GONE);
        closeButton.setVisibility(GONE);

        // The statistic is recorded before pause(), because after pausing isPlaying would be false
        // and the watched position would be lost.
        if (videoView.isPlaying()) {
            AdStatistics.record(videoAd.getListener(), getContext(), videoAd.getId(), videoView.getCurrentPosition(), playMode);
        }
        videoView.pause();

        videoView.setVisibility(View.GONE);

        if (listener != null) {
            listener.onStop(this, videoAd);
        }

    }

    public void openFullscreen(Context context, String videoUrl) {
        // Registers this view so TTVideoActivity.stopCurrent can stop it later. The new-task flag
        // lets the start work when the view's context is not an Activity.
        TTVideoActivity.setCurrentView(this);
        Intent intent = new Intent(this.getContext(), TTVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videourl", videoUrl);
        this.getContext().startActivity(intent);
    }

    public void setVideoListener(PlaybackListener listener) {
        this.listener = listener;

    }

    /**
     * Callbacks to the host for the video's ready, stop, complete and pause events.
     */
    public interface PlaybackListener {

        public void onReady(MediaView view, VideoAd videoAd);

        public void onStop(MediaView view, VideoAd videoAd);


        public void onComplete(MediaView view, VideoAd vieoAd);


        void onPause(MediaView view, VideoAd videoAd);
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    class ProgressListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar,
                                      int progress, boolean fromuser) {
            //如果是人为操作进度条改变
            if (fromuser && !seeking) {
                videoView.seekTo(progress);
                seekProgress = progress;
            }
        }

        // 开始拖动进度条事件
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the once-a-second update so it cannot pull the thumb back while the user
            // drags.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }

        // 停止拖动进度条事件
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // If the video is not playing when this fires, ProgressHandler does not post again and
            // the loop stays stopped.
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_RESUME_DELAY);
        }

    }


    static class PlayClickListener implements OnClickListener {
        final MediaView view;

        PlayClickListener(MediaView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.startPlay();
        }
    }

    /**
     * Inherits PlayClickListener's startPlay behaviour unchanged.
     */
    static class CoverClickListener extends PlayClickListener {
        CoverClickListener(MediaView view) {
            super(view);
        }
    }

    /** Inline it opens the full screen player; there it closes it. */
    static class FullscreenClickListener extends PlayClickListener {
        FullscreenClickListener(MediaView view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            view.closeVideo();
        }
    }

    /**
     * Stops playback and shows the cover. It does not finish a hosting activity.
     */
    static class CloseClickListener extends PlayClickListener {
        CloseClickListener(MediaView view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            view.stopPlayback();
        }
    }

    /** A tap on the playing video pauses it, on a paused one plays it. */
    static class ViewClickListener extends PlayClickListener {
        ViewClickListener(MediaView view) {
            super(view);
        }

        @Override
        public void onClick(View v) {
            if (view.videoView.isPlaying()) {
                view.showPauseState();
            } else {
                view.startPlay();
            }
        }
    }

    static class TouchListener implements OnTouchListener {
        final MediaView view;

        TouchListener(MediaView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return view.handleTouch(v, event);
        }
    }

    /**
     * Keeps no reference to the view and overrides no callbacks.
     */
    static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        GestureListener(MediaView view) {
        }
    }

    static class PositiveClickListener implements DialogInterface.OnClickListener {
        final MediaView view;

        PositiveClickListener(MediaView view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            view.playVideo();
        }
    }

    /**
     * Does nothing; the dialog closes on its own when the button is pressed.
     */
    static class NegativeClickListener implements DialogInterface.OnClickListener {
        NegativeClickListener(MediaView view) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /** Moves the seek bar and the time played along while the video plays. */
    static class ProgressHandler extends Handler {
        final MediaView view;

        ProgressHandler(MediaView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // The loop ends itself once the video stops playing. onPrepared or the end of a seek
            // drag restarts it. A position of 75500 ms is shown as 75 seconds.
            if (msg.what == MSG_UPDATE_PROGRESS && view.videoView.isPlaying()) {
                view.seekBar.setProgress(view.videoView.getCurrentPosition());
                view.currentTimeText.setText(DateUtils.formatDuration(view.videoView.getCurrentPosition() / 1000));
                sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
            }
        }
    }

    /** Once the video runs: the controls show with its length and the seek bar follows it. */
    static class PrepareCallback implements MediaPlayer.OnPreparedListener {
        final MediaView view;

        PrepareCallback(MediaView view) {
            this.view = view;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            view.loadingBar.setVisibility(GONE);
            view.bottomBar.setVisibility(VISIBLE);
            view.closeButton.setVisibility(VISIBLE);
            view.playPauseButton.setBackgroundResource(R.drawable.btn_pause);
            // Duration is in milliseconds, so 125000 is shown as 125 seconds. The seek bar max
            // uses the raw milliseconds to match seekTo.
            view.totalTimeText.setText(DateUtils.formatDuration(view.videoView.getDuration() / 1000));
            view.seekBar.setMax(view.videoView.getDuration());
            view.handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    /** A video played to its end starts from the beginning next time. */
    static class CompleteCallback implements MediaPlayer.OnCompletionListener {
        final MediaView view;

        CompleteCallback(MediaView view) {
            this.view = view;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Saving progress 0 means the next load of the same URL starts from the beginning.
            view.ended = true;
            VideoProgressStore.save(view.getContext(), view.videoAd.getUrl(), 0);
            view.stopPlayback();
        }
    }

    static class ErrorCallback implements MediaPlayer.OnErrorListener {
        final MediaView view;

        ErrorCallback(MediaView view) {
            this.view = view;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so under MediaPlayer's contract the
            // completion callback is not called as well.
            view.stopPlayback();
            return true;
        }
    }
}
