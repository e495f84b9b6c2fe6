package com.tormevex.etool.user;

/**
 * One entry of the user's footprint timeline, kept as JSON in the footprint table: an article,
 * video, radio or listening item (id), or anything else treated as a word (word).
 */
public class FootprintEntry {
    /**
     * Which of id and word applies depends on type. The fields are package-private so that
     * WordRecord can fill them.
     */
    Long id;
    String type;
    /**
     * Milliseconds since the epoch.
     */
    Long time;
    String title;
    String subtitle;
    String imageUrl;
    String word;

    public Long getId() {
        return id;
    }

    public Long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWord() {
        return word;
    }

    /**
     * An unknown or null type makes all four checks false, as for a word.
     */
    public boolean isArticle() {
        return "article".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isRadio() {
        return "radio".equals(type);
    }

    public boolean isListen() {
        return "listen".equals(type);
    }
}
