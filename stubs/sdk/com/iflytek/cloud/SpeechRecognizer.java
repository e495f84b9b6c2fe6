/* Stand-in for the iFlytek speech SDK's SpeechRecognizer: only the members this app calls. There is no
 * recogniser on this device: a session ends with an empty result (iat JSON shape) when it is stopped. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    private static final String EMPTY_RESULT = "{\"ws\":[{\"cw\":[{\"w\":\"\"}]}]}";

    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null)
            initListener.onInit(ErrorCode.SUCCESS);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return ErrorCode.SUCCESS;
    }

    /** Ends the session: end of speech, then the (empty) final result. */
    public void stopListening() {
        RecognizerListener l = listener;
        listener = null;
        if (l == null)
            return;
        l.onEndOfSpeech();
        l.onResult(new RecognizerResult(EMPTY_RESULT), true);
    }

    public void cancel() {
        listener = null;
    }
}
