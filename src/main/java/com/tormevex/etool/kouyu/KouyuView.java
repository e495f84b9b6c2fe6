package com.tormevex.etool.kouyu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.speech.RecognitionDataMan;

import java.util.HashMap;
import java.util.Map;

/**
 * The speak button: a tap records the user saying the text, a second tap ends it; the words
 * recognised are compared with the text, which is coloured word by word, and the score shown.
 */
public class KouyuView extends TextView implements View.OnClickListener {
    /** What was said last for each content ("id#baike"). */
    private static final Map<String, String> spoken = new HashMap<String, String>();

    /** The original recording of the text and its length. */
    private Long speakTime;
    private String speakUrl;
    private String speakText;
    /**
     * The key into the shared map of what was said.
     */
    private String contentType;
    private TextView compareTextView;
    private boolean recording;

    public KouyuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("跟读");
        setOnClickListener(this);
    }

    public void setSpeakTime(Long speakTime) {
        this.speakTime = speakTime;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCompareTextView(TextView compareTextView) {
        this.compareTextView = compareTextView;
    }

    @Override
    public void onClick(View v) {
        // A second tap only stops the recording; the flag stays set until the listener reports
        // back.
        if (recording) {
            RecognitionDataMan.getDataMan().stopAudioRecord();
            return;
        }
        // Set before starting, so a tap while recording stops it instead of starting another
        // recording.
        recording = true;
        setText("录音中，点击结束");
        RecognitionDataMan.getDataMan().startAudioRecord(getContext(), new RecognitionDataMan.RecognizeListener() {
            @Override
            public void fail(String message) {
                recording = false;
                setText("跟读");
            }

            @Override
            public void recognize(String recognizeText) {
                recording = false;
                // Kept per content type in a static map, so another view with the same content
                // type can redraw this result through compareText.
                spoken.put(contentType, recognizeText);
                compareText();
            }
        });
    }

    /** Green for the words of the text that were said, red for the others; the score is their share. */
    public void compareText() {
        String said = spoken.get(contentType);
        // Nothing said yet for this content, or the view is not set up: only the plain label is
        // shown.
        if (said == null || speakText == null || compareTextView == null) {
            setText("跟读");
            return;
        }
        // The comparison uses the text on screen; speakText only has to be non-null.
        String text = compareTextView.getText().toString();
        FollowReadUtils.populateReads(compareTextView, text, said);
        setText(FollowReadUtils.markReadScores(said, text) + "分");
    }
}
