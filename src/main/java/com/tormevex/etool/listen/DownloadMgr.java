/*
 * Downloads an article's mp3 on a new background thread for each call, into the local file that
 * FileDownload maps its URL to. The bytes go to a sibling ".part" file first and are renamed onto
 * the final name only after the whole stream has been read. FileDownload.isExistFile therefore
 * reports the final file, which ListenMgr plays from, only for a finished copy. downloadAllowed is
 * a separate check for callers; startListenDownload does not apply it.
 */
package com.tormevex.etool.listen;

import android.content.Context;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the audio of articles into their FileDownload place, one thread per file.
 */
public class DownloadMgr {
    private static DownloadMgr mgr = new DownloadMgr();

    public static DownloadMgr getInstance() {
        return mgr;
    }

    /** On Wi-Fi, or on the mobile network when the user allowed it. */
    public static boolean downloadAllowed(Context context) {
        return NetworkUtil.isWifi(context) || SuperDataMan.getPref(SuperDataMan.SETTING_2G, false);
    }

    public void startListenDownload(Context context, final ListenActicle la) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = FileDownload.getFile(la.getMp3path());
                File part = new File(file.getPath() + ".part");
                try {
                    file.getParentFile().mkdirs();
                    InputStream in = new URL(la.getMp3path()).openStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] b = new byte[8192];
                    // Copies in 8 KB chunks until read reports end of stream with -1.
                    for (int n; (n = in.read(b)) > 0; ) {
                        out.write(b, 0, n);
                    }
                    out.close();
                    in.close();
                    part.renameTo(file);
                } catch (Exception e) {
                    // Any failure removes the partial file, so no half-written ".part" is left
                    // behind; the final file is not touched.
                    part.delete();
                }
            }
        }).start();
    }
}
