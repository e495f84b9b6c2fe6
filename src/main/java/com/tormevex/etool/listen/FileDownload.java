package com.tormevex.etool.listen;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.utils.DigestUtils;

import java.io.File;

/**
 * Where the downloaded audio of an article lives: one file per mp3 URL in the app's files.
 */
public class FileDownload {
    public static File getFile(String mp3Url) {
        // The name is a digest of the URL, so one URL always maps to the same file.
        return new File(AppGlobals.getApplication().getFilesDir(), "listen/" + DigestUtils.digest(mp3Url) + ".mp3");
    }

    public static boolean isExistFile(String mp3Url) {
        // A null URL counts as not downloaded.
        return mp3Url != null && getFile(mp3Url).exists();
    }
}
