package com.tormevex.etool.speech;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads a recorded file for recognition.
 */
public class FucUtil {

    /** The bytes of the file at path, or null when it cannot be read. */
    public static byte[] readAudioFile(Context context, String path) {
        try {
            // Sized from the file's length at the time of the call. readFully then reads exactly
            // that many bytes, or throws and null is returned.
            byte[] data = new byte[(int) new File(path).length()];
            DataInputStream in = new DataInputStream(new FileInputStream(path));
            in.readFully(data);
            in.close();
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
