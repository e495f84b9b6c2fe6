package com.tormevex.etool.listen;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Keeps what a downloaded article shows besides its audio.
 */
public class DownloadUtils {
    /** Puts the article's picture in the image cache, so it shows without the network. */
    public static void cacheFile(ListenActicle la, Context context) {
        if (!TextUtils.isEmpty(la.getImgUrl())) {
            // A null listener: the picture only goes into the cache, nothing is shown.
            ImageLoader.getInstance().loadImage(la.getImgUrl(), null);
        }
    }
}
