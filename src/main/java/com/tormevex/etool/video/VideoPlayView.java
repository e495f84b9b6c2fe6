/*
 * Wraps one MediaPlayer at a time behind a SurfaceView. play() builds a fresh player for a new url
 * and prepares it asynchronously. This view receives the prepared, completion and error events
 * itself, and forwards each one to every registered callback that implements the matching listener
 * interface. The prepared and buffering flags track the player's state between play() and those
 * events, and the getters report 0 or false until the player is prepared.
 */
package com.tormevex.etool.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The surface a video plays on, with its player. Callbacks are MediaPlayer prepared, completion
 * and error listeners.
 */
public class VideoPlayView extends SurfaceView implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Callbacks are held as plain Objects, and each event goes only to those that implement its
     * listener interface, so one callback may receive any subset of the three events.
     */
    private final List<Object> callbacks = new ArrayList<Object>();
    private MediaPlayer player;
    private String url;
    private int startAt;
    private boolean prepared;
    private boolean buffering;

    public VideoPlayView(Context context) {
        super(context);
    }

    public void addCallback(Object callback) {
        callbacks.add(callback);
    }

    /** Plays url from position (ms); a paused video of the same url goes on where it is. */
    public void play(String url, int position, boolean muted) {
        // The same url is already prepared, so no new player is made. Clearing startAt makes
        // onPrepared resume from the current position instead of seeking, and it still restarts
        // playback and notifies the callbacks again.
        if (prepared && url.equals(this.url)) {
            startAt = 0;
            onPrepared(player);
            return;
        }
        // The old player is released before it is replaced, so at most one player is held by this
        // view.
        if (player != null)
            player.release();
        this.url = url;
        startAt = position;
        prepared = false;
        buffering = true;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        if (muted)
            player.setVolume(0, 0);
        // This has to come after player is assigned, because setRenderEnabled attaches whatever
        // the field currently holds.
        setRenderEnabled(true);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource or prepareAsync goes through the same onError path, which
            // clears both flags and notifies the callbacks.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        buffering = false;
        // A position of 0 means starting from the beginning with no seek; for example, play(url,
        // 15000, false) seeks to 15 s before starting.
        if (startAt > 0)
            mp.seekTo(startAt);
        mp.start();
        for (Object c : callbacks)
            if (c instanceof MediaPlayer.OnPreparedListener)
                ((MediaPlayer.OnPreparedListener) c).onPrepared(mp);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (Object c : callbacks)
            if (c instanceof MediaPlayer.OnCompletionListener)
                ((MediaPlayer.OnCompletionListener) c).onCompletion(mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        buffering = false;
        prepared = false;
        for (Object c : callbacks)
            if (c instanceof MediaPlayer.OnErrorListener)
                ((MediaPlayer.OnErrorListener) c).onError(mp, what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion as well.
        return true;
    }

    public int getDuration() {
        // Before preparation, or after an error has cleared prepared, these queries return 0
        // without touching the player.
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void pause() {
        if (isPlaying())
            player.pause();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void seekTo(int position) {
        if (prepared)
            player.seekTo(position);
    }

    /** Whether the player draws its frames on this surface. */
    public void setRenderEnabled(boolean enabled) {
        if (player != null)
            player.setDisplay(enabled ? getHolder() : null);
    }
}
