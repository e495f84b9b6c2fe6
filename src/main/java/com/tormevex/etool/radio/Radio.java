/*
 * A serializable radio station bean. It is stored as JSON in preferences and passed between
 * screens as an intent extra, and it has setters only for id, name and play URL.
 */
package com.tormevex.etool.radio;

import java.io.Serializable;

/**
 * One radio station: its stream and cover. Keys: id, name, playUrl, imgUrl, remark.
 */
public class Radio implements Serializable {
    /**
     * Used to match history entries and favourite ids when looking up a station.
     */
    private long id;
    private String name;
    private String playUrl;
    private String imgUrl;
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRemark() {
        return remark;
    }
}
