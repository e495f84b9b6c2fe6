package com.tormevex.etool.utils;

import java.io.File;

/**
 * The file to upload for a voice recording. The recognizer already writes it as WAV (see
 * RecognitionDataMan), so the recording is sent as it is.
 */
public class FileUtils {
	/** The path of the recording, or null when there is no recorded file there. */
	public static String resolvePath(String path) {
		// path must not be null. An empty file counts as no recording, and so does a directory.
		File file = new File(path);
		return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
	}
}
