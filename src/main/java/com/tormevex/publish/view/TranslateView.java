package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tormevex.etool.speech.AudioPathUtil;
import com.tormevex.etool.speech.RecognitionDataMan;

import java.io.File;

/**
 * The input of the translate screen: a comment bar whose voice goes through speech recognition,
 * which saves what it hears into the voice file and gives back the words. Needs no login.
 */
public class TranslateView extends PublishReplyView {

    /**
     * Collects the recognizer's words for the current recording. Cleared when each recording
     * starts and read by getTranslateText().
     */
    private final StringBuilder recognized = new StringBuilder();

    public TranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        voice.setRecorder(new SpeechRecorder());
    }

    /** The words heard in the voice recording, or null without one. */
    @Override
    public String getTranslateText() {
        // Words are given only while a recording exists, so text from an earlier recording is
        // never returned once the audio is gone.
        return getAudio() != null ? recognized.toString().trim() : null;
    }

    @Override
    boolean needsLogin() {
        return false;
    }

    private class SpeechRecorder implements TopicPublishView.Recorder {

        @Override
        public File start(Context context) {
            // Cleared first, or a second recording would append its words to the first one's.
            recognized.setLength(0);
            File file = new File(AudioPathUtil.getPath());
            RecognitionDataMan man = RecognitionDataMan.getDataMan();
            man.setAudioPath(file.getAbsolutePath());
            man.startAudioRecord(context, new RecognitionDataMan.RecognizeListener() {
                @Override
                public void fail(String message) {
                }

                @Override
                public void recognize(String text) {
                    // Null pieces are skipped, so a silent stretch adds nothing.
                    if (text != null) {
                        recognized.append(text);
                    }
                }
            });
            // The same file the recognizer writes to, so the view's audio and the recognized words
            // come from one recording.
            return file;
        }

        @Override
        public void stop() {
            RecognitionDataMan.getDataMan().stopAudioRecord();
        }
    }
}
