package com.tormevex.etool.translate;

/**
 * One entry of the translation history: the text, its meaning, and the voice it was spoken with.
 */
public class Translate {
    private String content;
    private String means;
    /**
     * speakTime and createTime are primitives, so an entry without them reads 0, not null as in
     * FollowRead.
     */
    private String speakUrl;
    /** Length of the voice in milliseconds. */
    private long speakTime;
    private long createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public long getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(long speakTime) {
        this.speakTime = speakTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
