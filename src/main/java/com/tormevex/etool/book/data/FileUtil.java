package com.tormevex.etool.book.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The book file cache's reads and writes of whole text files (UTF-8). */
public class FileUtil {

    public static void writeFileString(String content, String path) {
        try {
            OutputStream out = new FileOutputStream(path);
            out.write(content.getBytes("utf-8"));
            out.close();
        } catch (IOException e) {
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String getStrByFile(String path) {
        File f = new File(path);
        if (!f.isFile())
            return null;
        try {
            InputStream in = new FileInputStream(f);
            // One buffer holds the whole file, and the length is cast to int, so the file must be
            // under 2 GB.
            byte[] b = new byte[(int) f.length()];
            int n = 0, r;
            // read may return fewer bytes than asked for, so the loop runs until the buffer is
            // full or the stream ends.
            while (n < b.length && (r = in.read(b, n, b.length - n)) > 0)
                n += r;
            in.close();
            return new String(b, "utf-8");
        } catch (IOException e) {
            return null;
        }
    }
}
