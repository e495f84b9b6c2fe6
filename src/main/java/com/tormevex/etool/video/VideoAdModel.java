package com.tormevex.etool.video;

/**
 * The video of a list row or article.
 */
public class VideoAdModel {
    final String url;
    final String coverUrl;
    final Long id;

    /** The baike callers fill VideoInfo as (video url, cover url, title, article id, author). */
    public VideoAdModel(VideoInfo info) {
        url = info.getTitle();
        coverUrl = info.getUrl();
        id = info.getTime();
    }
}
