/*
 * Serializable bean for one follow-read sentence, so it can travel whole as an intent extra
 * (FollowReadCommentActivity reads it back as "news"); FollowReadDataMan fills it from server JSON
 * and also saves lists of it as Gson JSON in the preferences.
 */
package com.tormevex.etool.readfollow;

import java.io.Serializable;

/**
 * One sentence to read after: its text and translation, the recording of it, and the item
 * (fromId, source) it comes from.
 */
public class FollowRead implements Serializable {
    /**
     * Boxed, so it can be null; FollowReadMoreDetailActivity.open sends 0 in that case.
     */
    private Long id;
    private String content;
    /**
     * cnContent, speakUrl, speakTime and commentNum have getters only, so nothing in this class
     * sets them.
     */
    private String cnContent;
    private String source;
    /**
     * Primitive, so an entry without a value reads as 0, not null.
     */
    private long updateTime;
    private String digest;
    private String fromTitle;
    /**
     * Together with source, this names the item the sentence belongs to; FollowReadDataMan keys
     * its cached lists by this pair.
     */
    private String fromId;
    private String speakUrl;
    /** Length of the recording in milliseconds. */
    private Long speakTime;
    private Integer commentNum;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCnContent() {
        return cnContent;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getFromTitle() {
        return fromTitle;
    }

    public void setFromTitle(String fromTitle) {
        this.fromTitle = fromTitle;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public Long getSpeakTime() {
        return speakTime;
    }

    public Integer getCommentNum() {
        return commentNum;
    }
}
