/*
 * Downloads audio files by URL into a cache directory and hands the local path to a listener.
 * loadAudio asks canDownload: a cached file, or a download already marked as started, makes it
 * call load at once with the expected path, even though a running download may not have produced
 * that file yet. Otherwise the URL is marked started in the static map and a DownloadTask runs
 * AudioCacheHandler in the background. AudioCacheHandler fetches into a temp file named by the URL
 * digest, can resume a partial temp file, and renames it to the digest plus extension.
 * audioDownloadMap is the state shared by loadAudio and the background tasks.
 */
package com.tormevex.etool.readfollow;

import android.os.AsyncTask;

import com.tormevex.etool.common.Logger;
import com.tormevex.etool.common.HttpClientUtil;
import com.tormevex.etool.common.http.HttpExecutor;
import com.tormevex.etool.utils.DigestUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FollowReadDownloadMgr {

    /**
     * Every cached file, temp or final, lives directly in this directory.
     */
    public static final String AUDIO_PATH = "/sdcard/tatatimes/etata/audio";

    /**
     * A failed download leaves the URL stopped, so canDownload lets it be tried again.
     */
    public static final int DOWNLOAD_STATUS_START = 0;
    public static final int DOWNLOAD_STATUS_STOP = 1;

    /**
     * URL to status. A successful download leaves the entry at START, but canDownload still
     * returns false then because it checks for the file first.
     */
    private static Map<String, Integer> audioDownloadMap = new HashMap<String, Integer>();

    /**
     * Looks only for the final name from getAudioPath, so a partial temp file does not count as
     * cached.
     */
    public static boolean isAudioExist(String url) {
        String downloadFile = getAudioPath(url);

        File dfile = new File(downloadFile);
        if (dfile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getAudioPath(String url) {
        String digest = DigestUtils.digest(url);
        String postfix = ".mp3";

        int index = url.lastIndexOf(".");
        if (index > url.lastIndexOf("/")) {
            postfix = url.substring(index);
        }
        return getFilePath(digest) + postfix;
    }

    private static String getFilePath(String digest) {
        return AUDIO_PATH + "/" + digest;
    }

    public static void loadAudio(String url, AudioLoadListener audioLoadListener) {
        if (canDownload(url)) {
            startDownloadAudio(url, audioLoadListener);
            return;
        }
        if (audioLoadListener != null)
            audioLoadListener.load(getAudioPath(url), url);
    }

    private static boolean canDownload(String url) {

        if (isAudioExist(url))
            return false;

        Integer status = audioDownloadMap.get(url);
        // A URL with no entry yet, or whose download stopped, can start a download.
        if (status == null || status.intValue() == DOWNLOAD_STATUS_STOP) {
            return true;
        }
        return false;
    }

    private static void startDownloadAudio(String url, AudioLoadListener audioLoadListener) {
        // Marked before execute so that a second loadAudio for the same URL meanwhile does not
        // start another download; if execute throws, the URL is set back to STOP.
        audioDownloadMap.put(url, DOWNLOAD_STATUS_START);// start fetch
        try {
            DownloadTask task = new DownloadTask(url, audioLoadListener);
            HttpExecutor.execute(task, new Void[0]);
        } catch (Exception e) {
            Logger.error("fail to fetch data: ", e);
            audioDownloadMap.put(url, DOWNLOAD_STATUS_STOP);
        }
    }

    /**
     * doInBackground runs on a worker thread, and onPostExecute delivers to the listener on the
     * main thread.
     */
    static class DownloadTask extends AsyncTask<Void, Void, File> {
        private final String mUrl;
        /**
         * Held weakly so that a closed screen is not kept alive by the download; the caller keeps
         * its listener for as long as it wants the result.
         */
        private final WeakReference<AudioLoadListener> refer;

        public DownloadTask(String url, AudioLoadListener audioLoadListener) {
            mUrl = url;
            this.refer = new WeakReference<AudioLoadListener>(audioLoadListener);
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);

            if (isCancelled() == true) {
                onCancelled();
                return;
            }

            // A collected listener means nobody is told; the file, if downloaded, still stays in
            // the cache.
            AudioLoadListener audioLoadListener = this.refer.get();
            if (audioLoadListener != null) {
                if (result == null) {
                    audioLoadListener.fail("video download fail", mUrl);
                } else {
                    audioLoadListener.load(result.getAbsolutePath(), mUrl);
                }
            }
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected File doInBackground(Void... params) {

            AudioCacheHandler audioCacheHandler = new AudioCacheHandler(mUrl);
            return audioCacheHandler.startCache();
        }
    }

    /**
     * One instance per download. checkDownloadDir sets both paths, and downloadFile and
     * defineFileName depend on them. TIME_OUT is 10,000 ms, that is 10 s.
     */
    static class AudioCacheHandler {
        public static final int TIME_OUT = 1000 * 10;
        public static final String RANGES = "RANGE";
        public static final String CONTENT_RANGES = "Content-Range";
        public static final String ACCEPT_RANGES = "Accept-Ranges";

        private String audioUrl;
        private String filePathTemp = null;
        private String finalFilePath = null;
        /**
         * Expected total file length after this request: the response length, plus start when the
         * server resumes.
         */
        private long mContentSize;
        private InputStream in = null;

        public AudioCacheHandler(String url) {
            this.audioUrl = url;
        }

        /**
         * Returns null when the download fails. On success the temp file is renamed to the final
         * name, the one the File returned points at.
         */
        public File startCache() {
            File file = null;
            try {
                // Must run first, because the paths it sets are used by every later step.
                checkDownloadDir();
                file = downloadFile();
                if (file != null) {
                    defineFileName();
                } else {
                    audioDownloadMap.put(audioUrl, DOWNLOAD_STATUS_STOP);
                }
            } catch (Exception e) {
                Logger.error("video download", e);
                audioDownloadMap.put(audioUrl, DOWNLOAD_STATUS_STOP);
            }
            return file;
        }

        /**
         * getFilePath("") yields the directory with a trailing slash. Temp and final names differ
         * only by the extension; for digest d and a URL ending ".m4a", temp is ".../d" and final
         * is ".../d.m4a".
         */
        private void checkDownloadDir() {
            String dirPath = getFilePath("");
            File vfile = new File(dirPath);
            if (!vfile.exists()) {
                vfile.mkdirs();
            }
            String digest = DigestUtils.digest(this.audioUrl);

            this.filePathTemp = getFilePath(digest);
            // The final name is the one getAudioPath looks up.
            this.finalFilePath = getAudioPath(this.audioUrl);
        }

        /**
         * The result of renameTo is not checked, and a missing temp file is skipped.
         */
        private void defineFileName() {
            File fTemp = new File(filePathTemp);
            if (fTemp.exists()) {
                fTemp.renameTo(new File(finalFilePath));
            }
        }

        private File downloadFile() throws IOException {
            RandomAccessFile raf = null;
            HttpGet get = new HttpGet(this.audioUrl);
            HttpClient client = new DefaultHttpClient();
            HttpClientUtil.setTimeout(client, TIME_OUT);
            // A resume backs off 256 KB from the temp file's end, never below 0. A 307,200-byte
            // temp file gives start 45,056; a 100 KB file gives 0. The bytes from start onward are
            // written again.
            int start = 0;
            File file = new File(this.filePathTemp);
            if (file.exists()) {
                start = (int) file.length();
                start = Math.max(0, start - 1024 * 256);
            }
            get.setHeader(RANGES, "bytes=" + start + "-");
            HttpResponse response = client.execute(get);
            // getContentLength is negative when unknown; the completeness check below then cannot
            // match, and the method returns null.
            this.mContentSize = response.getEntity().getContentLength();
            // Without any sign of range support the body is taken as the whole file and written
            // from byte 0.
            if (supportBreakPointDownload(response)) {
                this.mContentSize += start;
            } else {
                start = 0;
            }

            int responseCode = response.getStatusLine().getStatusCode();
            File fReturn = null;
            // Any other status returns null, which startCache records as STOP.
            if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_PARTIAL_CONTENT) {

                fReturn = new File(this.finalFilePath);
                // 文件
                if (!fReturn.exists()) {
                    try {
                        raf = new RandomAccessFile(this.filePathTemp, "rw");
                        raf.seek(start);
                        int downloadLen = start;
                        in = response.getEntity().getContent();

                        byte[] bytes = new byte[1024 * 4];
                        int len = in.read(bytes);
                        long lastCall = System.currentTimeMillis();
                        // read returns -1 at end of stream, which ends the loop.
                        while (len > 0) {
                            downloadLen += len;
                            // 写入RandomAccessFile
                            raf.write(bytes, 0, len);
                            if ((System.currentTimeMillis() - lastCall) > 500) {

                                lastCall = System.currentTimeMillis();
                            }
                            len = in.read(bytes);
                        }

                        // Bytes counted from start must equal the expected total. Start 45,056
                        // plus a 262,144-byte body expects 307,200. A short body returns null but
                        // keeps the temp file for the next resume.
                        if ((this.mContentSize - downloadLen) != 0) {
                            raf.close();
                            fReturn = null;
                        } else {

                            raf.close();
                        }
                    } finally {
                        // A second close on a RandomAccessFile has no effect, so closing again
                        // after the branches above is harmless.
                        if (raf != null) {
                            raf.close();
                        }
                    }
                }
            }
            return fReturn;
        }

        /**
         * Any one of three header or status checks is enough; status 206 alone counts.
         */
        public boolean supportBreakPointDownload(HttpResponse response) {
            boolean isSupport = false;
            Header acceptHeader = response.getFirstHeader(ACCEPT_RANGES);
            Header contentHeader = response.getFirstHeader(CONTENT_RANGES);
            if (acceptHeader != null && acceptHeader.getValue() != null
                    && acceptHeader.getValue().equalsIgnoreCase("bytes")) {
                isSupport = true;
            } else if (contentHeader != null && contentHeader.getValue() != null
                    && (!contentHeader.getValue().startsWith("bytes"))) {
                isSupport = true;
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
                isSupport = true;
            }
            return isSupport;
        }
    }

    /**
     * fail receives a message and the URL; load receives the local path and the URL. load may run
     * on the caller's thread from loadAudio or on the main thread from onPostExecute.
     */
    public interface AudioLoadListener {

        void fail(String msg, String url);

        void load(String path, String url);
    }
}
