package com.tormevex.etool.quanzi;

/**
 * One message of a user's circle: what a user wrote (content) about a target (title, type and
 * targetId, opened with IntentLauncher.openTarget).
 */
public class QuanziMsg {
    /**
     * This is a boxed Long and may be null. The adapter looks up like counts by
     * String.valueOf(id), which gives "null" in that case.
     */
    private Long id;
    private String targetId;
    /**
     * The cache orders by this value, and the adapter shows it through DateUtils.formatTime.
     */
    private long updateTime;
    private String fromId;
    private String fromLabel;
    private String fromImgUrl;
    private String title;
    private String type;
    private String content;

    public Long getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromLabel() {
        return fromLabel;
    }

    public String getFromImgUrl() {
        return fromImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
