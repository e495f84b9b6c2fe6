package com.tormevex.etool.video;

/**
 * Plain holder for video fields; the no-argument constructor leaves every field null, and time is
 * nullable.
 */
public class VideoInfo {
    private String title;

    private String url;

    private String content;

    private Long time;

    private String word;

    public VideoInfo() {
    }

    public VideoInfo(String title, String url, String content, Long time, String word) {
        this.title = title;
        this.url = url;
        this.content = content;
        this.time = time;
        this.word = word;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getWord() {
        return word;
    }
}
