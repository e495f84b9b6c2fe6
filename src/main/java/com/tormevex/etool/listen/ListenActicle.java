package com.tormevex.etool.listen;

import java.io.Serializable;

/**
 * One listening article: its audio, its text (HTML, one element per timed line) and its menu.
 */
public class ListenActicle implements Serializable {
    /**
     * Articles are matched by this id in the play list, favourites, downloads and history.
     */
    private long id;
    private String title;
    private String imgUrl;
    private String mp3path;
    private long mp3TimeComsume;
    private String typeName;
    private String content;
    private String question;
    /**
     * A Long, so it stays null when the article came without a menu.
     */
    private Long menuId;
    private String menuName;
    private boolean followRead;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMp3path() {
        return mp3path;
    }

    /** The length of the audio, in seconds. */
    public long getMp3TimeComsume() {
        return mp3TimeComsume;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestion() {
        return question;
    }

    public Long getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    /** Whether the article has follow-read sentences. */
    public boolean followRead() {
        return followRead;
    }
}
