/*
 * Records one voice clip through a pluggable Recorder, which is a MicRecorder unless setRecorder
 * replaces it. A non-null recording field means a recording is in progress, and a non-null audio
 * field holds the finished clip. Record-button clicks toggle between startRecording and
 * stopRecording, and the delete button removes the clip. Each state change ends in showState,
 * which updates the record button's text and the player's visibility, source and length. Listener
 * calls come after the state and display are updated.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.R;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice clip: a tap on the record button starts, a second tap stops. The clip can be
 * played back and deleted; a new recording replaces it.
 */
public class TopicPublishView extends LinearLayout implements View.OnClickListener {

    /** Makes a recording into a file. */
    interface Recorder {
        /**
         * Returns the file it is writing, once recording has begun; throws if it cannot start.
         */
        File start(Context context) throws IOException;

        /** Throws a RuntimeException when nothing usable was recorded. */
        void stop();
    }

    /**
     * Default recorder; setRecorder replaces it.
     */
    private Recorder recorder = new MicRecorder();
    private AudioRecorderActionListener listener;
    private final TextView recordButton;
    private final PublishAudioPlayer player;
    private final View deleteButton;

    /**
     * Non-null only while recording; onClick and showState use it to tell recording from idle.
     */
    private File recording;
    /**
     * SystemClock.elapsedRealtime at start, which is not changed by wall-clock adjustments.
     */
    private long startTime;
    private File audio;
    /**
     * In milliseconds; it is 0 whenever audio is null.
     */
    private long audioLength;

    public TopicPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.publish_recorder, this);
        recordButton = (TextView) findViewById(R.id.publish_record);
        player = (PublishAudioPlayer) findViewById(R.id.publish_audio_player);
        deleteButton = findViewById(R.id.publish_audio_delete);
        recordButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void setAudioRecorderActionListener(AudioRecorderActionListener listener) {
        this.listener = listener;
    }

    /** The finished recording, or null. */
    public File getAudio() {
        return audio;
    }

    /** Its length in milliseconds. */
    public long getAudioLength() {
        return audioLength;
    }

    void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            if (audio != null) {
                // The delete button removes the file itself, unlike clear, which leaves it.
                audio.delete();
            }
            clear();
            if (listener != null) {
                listener.onAudioDelete();
            }
        } else if (recording != null) {
            // The delete and record buttons are the only views with this listener, so any other
            // click is on the record button.
            stopRecording();
        } else {
            startRecording();
        }
    }

    private void startRecording() {
        // A new recording replaces the old clip, so the old file is deleted first.
        if (audio != null) {
            audio.delete();
        }
        clear();
        try {
            recording = recorder.start(getContext());
        } catch (IOException | RuntimeException e) {
            // On failure recording stays null, so the view remains idle and no listener is told.
            Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        // Timing starts only after the recorder has started.
        startTime = SystemClock.elapsedRealtime();
        showState();
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    private void stopRecording() {
        File file = recording;
        // Cleared before stop, so the view is idle again even if stop throws.
        recording = null;
        try {
            recorder.stop();
            audio = file;
            // Example: a start at 10000 and a stop at 13500 give 3500 ms.
            audioLength = SystemClock.elapsedRealtime() - startTime;
        } catch (RuntimeException e) {
            // A failed stop drops the partial file; audio stays null because startRecording
            // cleared it, and onRecordStop is still called.
            file.delete();
            Toast.makeText(getContext(), "录音太短", Toast.LENGTH_SHORT).show();
        }
        showState();
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    /** Forgets the recording (the file stays for whoever took it) and ends one in progress. */
    void clear() {
        // Ends a recording in progress; its file is not deleted.
        if (recording != null) {
            recording = null;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
        }
        audio = null;
        audioLength = 0;
        showState();
    }

    private void showState() {
        recordButton.setText(recording != null ? R.string.publish_record_stop : R.string.publish_record);
        player.setVisibility(audio != null ? VISIBLE : GONE);
        deleteButton.setVisibility(audio != null ? VISIBLE : GONE);
        player.setAudio(audio != null ? audio.getAbsolutePath() : null, false);
        // Whole seconds by integer division: 3999 ms shows as 3.
        player.setAudioLength(audioLength / 1000);
    }

    /** Records the microphone into an AAC file in the cache. */
    private static class MicRecorder implements Recorder {

        private MediaRecorder recorder;

        @Override
        public File start(Context context) throws IOException {
            // Each recording gets a new file named by the current time in milliseconds.
            File dir = new File(context.getCacheDir(), "publish_audio");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".m4a");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (IOException | RuntimeException e) {
                // Releases the half set-up MediaRecorder before rethrowing, so the microphone is
                // not held after a failed start.
                recorder.release();
                throw e;
            }
            return file;
        }

        @Override
        public void stop() {
            try {
                recorder.stop();
            } finally {
                // Release runs even when stop throws, which MediaRecorder.stop does when no valid
                // audio was recorded; that exception reaches the caller as the recorder's
                // too-short signal.
                recorder.release();
            }
        }
    }
}
