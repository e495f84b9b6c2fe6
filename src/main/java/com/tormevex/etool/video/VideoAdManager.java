package com.tormevex.etool.video;

import java.util.HashMap;
import java.util.Map;

/**
 * The videos handed from an inline view to the full screen one, by url.
 */
public class VideoAdManager {
    private static final VideoAdManager instance = new VideoAdManager();
    /**
     * Keyed by url, so saving a second video with the same url replaces the first. Nothing here
     * removes entries.
     */
    private final Map<String, VideoAd> ads = new HashMap<String, VideoAd>();

    public static VideoAdManager getInstance() {
        return instance;
    }

    public VideoAd get(String url) {
        return ads.get(url);
    }

    public void save(String url, VideoAd videoAd) {
        ads.put(url, videoAd);
    }
}
