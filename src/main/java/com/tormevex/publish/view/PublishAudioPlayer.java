/*
 * Shows a voice clip's state and length as text. Each tap toggles between start and stop,
 * depending on whether a MediaPlayer exists. The static playing field links all instances: start
 * stops the instance recorded there and then records itself, and stop clears it only if it still
 * points to this one. A finished clip, an error and detaching the view all lead to stop, which
 * releases the player and redraws the text.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

/**
 * Shows a voice clip's length; a tap plays it, another tap stops it. Only one clip sounds at a
 * time: starting one stops the other.
 */
public class PublishAudioPlayer extends TextView implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Shared by all instances; it is only set in start and only cleared in stop.
     */
    private static PublishAudioPlayer playing;

    private String source;
    private boolean remote;
    private long seconds;
    /**
     * Non-null from start until stop, including while a remote source is still preparing; onClick
     * and showState use it as the playing state.
     */
    private MediaPlayer player;

    public PublishAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showState();
    }

    public void setAudioLength(long seconds) {
        this.seconds = seconds;
        showState();
    }

    /**
     * Sets what a tap plays: a url (remote, loaded in the background) or a local file path.
     */
    public void setAudio(String source, boolean remote) {
        // A different source stops current playback, while the same source keeps it playing;
        // TextUtils.equals counts two nulls as equal.
        if (!TextUtils.equals(source, this.source)) {
            stop();
        }
        this.source = source;
        this.remote = remote;
    }

    @Override
    public void onClick(View v) {
        if (player != null) {
            stop();
        } else {
            start();
        }
    }

    private void start() {
        // A null or empty source leaves the view idle.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        if (playing != null) {
            playing.stop();
        }
        playing = this;
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Shows the stop mark before preparing, so a slow remote load already looks active and a
        // second tap can cancel it.
        showState();
        try {
            player.setDataSource(source);
            // Remote sources prepare in the background and start in onPrepared; local files
            // prepare on the calling thread and start at once.
            if (remote) {
                player.setOnPreparedListener(this);
                player.prepareAsync();
            } else {
                player.prepare();
                player.start();
            }
        } catch (IOException e) {
            // A source that cannot be read falls back to the idle state.
            stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Another instance may already have taken over the static field in its own start.
        if (playing == this) {
            playing = null;
        }
        showState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops and releases the player when the view leaves the window.
        stop();
    }

    private void showState() {
        // Example: 7 seconds while playing shows "■ 7″", while idle shows "▶ 7″".
        setText((player != null ? "■ " : "▶ ") + seconds + "″");
    }
}
