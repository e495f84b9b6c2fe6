/* Stand-in for the iFlytek speech SDK's SpeechRecognizer: only the members this app calls. There is no
 * recogniser on this device: a session ends with an empty result (iat JSON shape) when it is stopped,
 * and what the microphone heard (silence) is saved as WAV where the asr_audio_path parameter names.
 * Without a network the cloud engine cannot be reached, and the stopped session ends with that error. */
package com.iflytek.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SpeechRecognizer {

    private static final String EMPTY_RESULT = "{\"ws\":[{\"cw\":[{\"w\":\"\"}]}]}";

    private Context context;
    private RecognizerListener listener;
    private String audioPath;
    private long startTime;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.context = context;
        if (initListener != null)
            initListener.onInit(ErrorCode.SUCCESS);
        return recognizer;
    }

    /**
     * Only asr_audio_path is kept; this stub ignores every other key, while the SDK applies them,
     * such as language and silence timeouts.
     */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.ASR_AUDIO_PATH.equals(key))
            audioPath = value;
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        startTime = System.currentTimeMillis();
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return ErrorCode.SUCCESS;
    }

    /** Ends the session: end of speech, then the (empty) final result; the no-network error without one. */
    public void stopListening() {
        RecognizerListener l = listener;
        listener = null;
        if (l == null)
            return;
        if (!online()) {
            l.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK));
            return;
        }
        if (audioPath != null)
            saveSilence(audioPath, System.currentTimeMillis() - startTime);
        l.onEndOfSpeech();
        l.onResult(new RecognizerResult(EMPTY_RESULT), true);
    }

    public void cancel() {
        listener = null;
    }

    private boolean online() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 16 kHz, 16-bit mono PCM silence of the session's length (at least 0.1 s). */
    private static void saveSilence(String path, long millis) {
        int data = (int) Math.max(100, millis) * 32;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(b.array());
        } catch (Exception e) {
            // no file: as when nothing could be recorded
        }
    }
}
