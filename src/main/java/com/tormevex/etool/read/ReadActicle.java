package com.tormevex.etool.read;

import java.io.Serializable;

/**
 * One reading article as the server sends it (Gson fields); content is the HTML body and rawUrl
 * the page it came from.
 */
public class ReadActicle implements Serializable {
    /**
     * The fields are boxed, so absent JSON fields stay null. ReadDataMan matches articles with
     * id.equals, so id must be set.
     */
    private Long id;
    /**
     * Articles are also stored as JSON in preferences, so a renamed field loses its saved values.
     */
    private String title;
    private String subtitle;
    private String imgUrl;
    private String content;
    private String rawUrl;
    private Integer wordNum;
    private Long createTime;
    private String levelStr;
    private String channelLabel;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public Integer getWordNum() {
        return wordNum;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getLevelStr() {
        return levelStr;
    }

    public String getChannelLabel() {
        return channelLabel;
    }
}
