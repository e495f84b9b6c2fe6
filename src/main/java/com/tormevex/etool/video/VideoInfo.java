/*
 * Only getters exist, so once built, the fields cannot be changed through this class.
 */
package com.tormevex.etool.video;

/**
 * Plain holder for video fields; the no-argument constructor leaves every field null, and id is
 * nullable.
 */
public class VideoInfo {
    private String videoUrl;

    private String coverUrl;

    private String title;

    private Long id;

    private String author;

    public VideoInfo() {
    }

    /**
     * Every argument is stored as given, without null checks or validation.
     */
    public VideoInfo(String videoUrl, String coverUrl, String title, Long id, String author) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.title = title;
        this.id = id;
        this.author = author;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
