package com.tormevex.etool.baike;

import java.io.Serializable;

/**
 * One encyclopedia article as the server sends it and the local tables store it (Gson fields).
 * type tells the kind: "video" (landpage is the video), "image", "text", "line" (a note-style
 * article) or "followread"; for the other kinds an http landpage is the article's audio.
 */
public class BaikeActicle implements Serializable {
    /**
     * Boxed Longs stay null when the JSON lacks the field, so unboxing them without a check
     * throws.
     */
    private Long id;
    private Long updateTime;
    private String title;
    private String imgUrl;
    private String photoUrl;
    private String userName;
    private Long userId;
    private String landpage;
    private String content;
    private Long speakTime;
    private String type;

    public Long getId() {
        return id;
    }

    /**
     * The only setter here; every other field is filled by Gson or by deserialization.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUserName() {
        return userName;
    }

    public Long getUserId() {
        return userId;
    }

    public String getLandpage() {
        return landpage;
    }

    public String getContent() {
        return content;
    }

    public Long getSpeakTime() {
        return speakTime;
    }

    /**
     * The type checks put the constant first, so a null type gives false rather than throwing.
     */
    public boolean isVideoType() {
        return "video".equals(type);
    }

    public boolean isImageType() {
        return "image".equals(type);
    }

    public boolean isLine() {
        return "line".equals(type);
    }

    public boolean followRead() {
        return "followread".equals(type);
    }
}
