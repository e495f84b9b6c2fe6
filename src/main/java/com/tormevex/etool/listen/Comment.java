/*
 * Plain data holder for a comment: private fields with accessors, most of them readable and
 * writable, a few one-way, plus a reply counter that addReplyCount bumps locally.
 */
package com.tormevex.etool.listen;

/**
 * One comment (or reply) on a target; read from and sent to the comment server as JSON.
 */
public class Comment {
    /**
     * A boxed Long, so it stays null until the comment carries an id, unlike the primitive fields,
     * which default to 0.
     */
    private Long id;
    private String source;
    private String content;
    private String translateText;
    private String targetId;
    private String fromId;
    private String fromLabel;
    private String fromImgUrl;
    private long createTime;
    private int contentType;
    private String toTargetId;
    private long speakTime;
    private String speakUrl;
    private String imgUrl;
    private String title;
    private String targetImgUrl;
    /**
     * ups is replaced as a whole through setUps, while replyCount only moves up by one through
     * addReplyCount.
     */
    private int ups;
    private int replyCount;

    public Long getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromLabel() {
        return fromLabel;
    }

    public void setFromLabel(String fromLabel) {
        this.fromLabel = fromLabel;
    }

    public String getFromImgUrl() {
        return fromImgUrl;
    }

    public void setFromImgUrl(String fromImgUrl) {
        this.fromImgUrl = fromImgUrl;
    }

    /**
     * Primitive, so an unset time reads as 0.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Setter only, like setToTargetId: these fields go into the comment but are not read back
     * through accessors.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setToTargetId(String toTargetId) {
        this.toTargetId = toTargetId;
    }

    /**
     * A primitive long here, so an absent value reads as 0, while speakUrl stays null.
     */
    public long getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(long speakTime) {
        this.speakTime = speakTime;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Getter only: callers can read title, like id and targetImgUrl, but cannot set it.
     */
    public String getTitle() {
        return title;
    }

    public String getTargetImgUrl() {
        return targetImgUrl;
    }

    public int getUps() {
        return ups;
    }

    public void setUps(int ups) {
        this.ups = ups;
    }

    /**
     * Adjusts only this object; nothing is sent.
     */
    public void addReplyCount() {
        replyCount++;
    }
}
