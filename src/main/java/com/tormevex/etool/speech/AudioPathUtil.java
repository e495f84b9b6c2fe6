/*
 * Builds unique WAV file paths inside an audio folder under YSDK.getDir(), creating that folder
 * when it is missing.
 */
package com.tormevex.etool.speech;

import com.youdao.ysdk.YSDK;

import java.io.File;
import java.util.UUID;

public class AudioPathUtil {
    /** audio文件夹名称 */
    private final static String AUDIO_DIR = "audio";
    /** 录音文件后缀名：WAV */
    private final static String FILE_SUFFIX_FAKE = ".wav";

    public static String getPath() {
        long time = System.currentTimeMillis();
        String uuid = String.valueOf(UUID.randomUUID());
        File dir = getAudioDir();
        // The millisecond time plus a random UUID keeps names distinct; time 123 and UUID u give
        // the name 123u.wav.
        return new File(dir, time + uuid
                + FILE_SUFFIX_FAKE).getPath();
    }


    public static File getAudioDir() {
        File dir = new File(YSDK.getDir(), AUDIO_DIR);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
