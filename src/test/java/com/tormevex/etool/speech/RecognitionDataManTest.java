/*
 * Drives the speech manager's record, recognise and playback calls under Robolectric with one
 * listener collecting every callback in order. The manager is a shared instance, so the audio path
 * set first is where recordings go for the whole test. It records and recognises with the network
 * present and a recording on disk, then clears the network and checks that both recording and file
 * recognition report the same failure.
 */
package com.tormevex.etool.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecognitionDataManTest {

    @Test
    public void recordsRecognisesTheRecordingAndPlaysThePrompt() throws Exception {
        // A 60-second duration keeps any started player playing through the checks that follow.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<String> heard = new ArrayList<String>();
        RecognitionDataMan.RecognizeListener listener = new RecognitionDataMan.RecognizeListener() {
            public void fail(String message) {
                heard.add("fail " + message);
            }

            public void recognize(String text) {
                heard.add("heard " + text);
            }
        };
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecognitionDataMan man = RecognitionDataMan.getDataMan();
        File recording = new File(AudioPathUtil.getPath());
        man.setAudioPath(recording.getAbsolutePath());

        man.startAudioRecord(activity, listener);
        // No callback arrives while recording; the result comes only once recording is stopped.
        assertTrue(heard.isEmpty());
        man.stopAudioRecord();
        // this device hears no words; the recording is kept where it was asked for
        assertEquals(Arrays.asList("heard "), heard);
        // More than the 44 bytes of a WAV header, so audio data was written after it.
        assertTrue(recording.length() > 44);

        man.recognizeFromFile(activity, recording.getAbsolutePath(), listener);
        assertEquals(Arrays.asList("heard ", "heard "), heard);
        // a file that cannot be read ends the session without an answer
        man.recognizeFromFile(activity, new File(recording.getParent(), "none.wav").getAbsolutePath(), listener);
        assertEquals(2, heard.size());

        MediaPlayer prompt = man.getMediaPlayer();
        prompt.start();
        assertTrue(prompt.isPlaying());
        // Starting another source while the prompt plays leaves the manager's player playing.
        man.startMediaPlayer(recording.getAbsolutePath());
        assertTrue(man.getMediaPlayer().isPlaying());

        // without a network the recogniser reports an error, and the caller hears of it
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both calls below end in fail with the same message and code.
        shadowOf(cm).setActiveNetworkInfo(null);
        man.startAudioRecord(activity, listener);
        man.stopAudioRecord();
        man.recognizeFromFile(activity, recording.getAbsolutePath(), listener);
        assertEquals(Arrays.asList("heard ", "heard ", "fail 识别失败,错误码：20001", "fail 识别失败,错误码：20001"), heard);
    }
}
