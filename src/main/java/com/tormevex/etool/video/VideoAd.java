package com.tormevex.etool.video;

/**
 * A video as the media view plays it: where it is, its cover, how it plays and who hears of it.
 */
public class VideoAd {
    public interface Listener {
        void onPlay(MediaView view);

        void onResume(MediaView view);
    }

    /**
     * One listener is shared by every video, and it holds no state.
     */
    private static final Listener STATISTICS = new AdStatistics();

    private final String url;
    private final String coverUrl;
    private final Long id;
    /**
     * Each video gets its own play mode object.
     */
    private final AdPlayerBase playMode = new VideoAdPlayer();

    /**
     * Package-private, so videos are made from a model within this package.
     */
    VideoAd(VideoAdModel model) {
        url = model.url;
        coverUrl = model.coverUrl;
        id = model.id;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Long getId() {
        return id;
    }

    public AdPlayerBase getPlayMode() {
        return playMode;
    }

    public Listener getListener() {
        return STATISTICS;
    }
}
