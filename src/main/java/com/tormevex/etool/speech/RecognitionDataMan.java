/*
 * Wraps an iFlytek SpeechRecognizer as a lazily created singleton, for live dictation and for
 * recognizing a stored audio file, plus a shared MediaPlayer for playback. getDataMan creates the
 * SpeechUtility before the recognizer, because the constructor builds the recognizer. Callers set
 * the language and audioPath first; startAudioRecord copies them into the recognizer through
 * setParam, while recognizeFromFile sets only the audio source. Results and errors return through
 * RecognizeListener, and JsonParser turns each result into text.
 */
package com.tormevex.etool.speech;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.tormevex.etool.R;

public class RecognitionDataMan {
    private static RecognitionDataMan dataMan;
    /**
     * Static, so every caller of the singleton shares one setting; only setParam reads it, so a
     * change takes effect from the next startAudioRecord.
     */
    private static String language = "en_us";
    private String audioPath;

    private RecognitionDataMan() {
        // mInitListener is a field initializer, so it is already set when this constructor body
        // runs.
        mIat = SpeechRecognizer.createRecognizer(SpeachAppliction.getInstance(), mInitListener);
    }

    public void setChineseLanguage() {
        language = "zh_cn";
    }

    public void setEnLanguage() {
        language = "en_us";
    }

    public synchronized MediaPlayer createMediaPlayer() {
        // Returns a new player on each call, separate from the one cached by getMediaPlayer.
        return MediaPlayer.create(SpeachAppliction.getInstance(), R.raw.publish_prompt);
    }

    public synchronized MediaPlayer getMediaPlayer() {
        // Created once from the bundled prompt sound and then reused; the field is static, so it
        // is not tied to any one instance.
        if(mMediaPlayer ==null){
            mMediaPlayer = MediaPlayer.create(SpeachAppliction.getInstance(), R.raw.publish_prompt);
        }
        return mMediaPlayer;
    }

    private static MediaPlayer mMediaPlayer;

    public synchronized void startMediaPlayer(final String url) {
        MediaPlayer mp = getMediaPlayer();
        // reset returns the player to its idle state, so a new data source can be set even
        // mid-playback; any failure in setting, preparing or starting is swallowed and nothing
        // plays.
        mp.reset();
        try {
            mp.setDataSource(url);
            mp.prepare();
            mp.start();
        } catch (Exception e) {

        }
    }

    public static synchronized RecognitionDataMan getDataMan() {
        if (dataMan == null) {
            try {
                // This must precede recognizer creation; an exception here is swallowed and the
                // instance is still created.
                SpeechUtility.createUtility(SpeachAppliction.getInstance(), "appid=" + "YOUR_APP_ID");
            } catch (Exception e) {

            }

            dataMan = new RecognitionDataMan();
        }

        return dataMan;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public interface RecognizeListener {
        void fail(String message);

        void recognize(final String recognizeText);
    }

    public void stopAudioRecord() {
        // Ends audio input for the session started by startAudioRecord or recognizeFromFile.
        mIat.stopListening();
    }

    /**
     * Live recognition. A result reaches the caller through recognize, an error through fail.
     */
    public void startAudioRecord(Context context, final RecognizeListener recognizeListener) {
        RecognizerListener listener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onError(SpeechError speechError) {
                // The message carries the SDK's numeric error code.
                recognizeListener.fail("识别失败,错误码：" + speechError.getErrorCode());
            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // Each onResult call is forwarded on its own, and its boolean flag is ignored.
                String text = JsonParser.parseIatResult(recognizerResult.getResultString());
                recognizeListener.recognize(text);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        };

        FlowerCollector.onEvent(context, "iat_recognize");
        // Parameters are applied on every start, so the current language and audioPath take
        // effect.
        setParam();
        mIat.startListening(listener);
    }

    private void setParam() {
        // 设置参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        mIat.setParameter(SpeechConstant.LANGUAGE, language);
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "40000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "40000");

        // 设置标点符号：1（有标点）
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, audioPath);

    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int i) {

        }
    };
    private SpeechRecognizer mIat;

    public void recognizeFromFile(Context context, final String soundUrl, final RecognizeListener recognizeListener) {
        // Only the audio source is set here; the language and the other settings are whatever the
        // last setParam left on the recognizer.
        mIat.setParameter("audio_source", "-1");
        RecognizerListener listener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onError(SpeechError speechError) {
                recognizeListener.fail("识别失败,错误码：" + speechError.getErrorCode());
            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                String text = JsonParser.parseIatResult(recognizerResult.getResultString());
                System.out.println(text);
                recognizeListener.recognize(text);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        };
        // A non-success return code is passed to fail, and no audio is written.
        int ret = mIat.startListening(listener);
        if (ret != ErrorCode.SUCCESS) {
            recognizeListener.fail("识别失败,错误码：" + ret);
        } else {
            // The whole file is written in one call, and stopListening then marks the end of
            // input; if FucUtil returns null the session is cancelled, and this method itself
            // calls neither recognize nor fail.
            byte[] audioData = FucUtil.readAudioFile(context, soundUrl);
            if (null != audioData) {
                mIat.writeAudio(audioData, 0, audioData.length);
                mIat.stopListening();
            } else {
                mIat.cancel();
            }
        }
    }

}
