package com.tormevex.etool.video;

/**
 * The video of a list row or article.
 */
public class VideoAdModel {
    final String url;
    final String coverUrl;
    final Long id;

    /**
     * Copies only the url, cover and id. The title and user name stay with the VideoInfo.
     */
    public VideoAdModel(VideoInfo info) {
        url = info.getVideoUrl();
        coverUrl = info.getCoverUrl();
        id = info.getId();
    }
}
