package com.tormevex.etool.note;

import java.io.Serializable;

/**
 * A note on a sentence of an article: the sentence and the article (id, type, title).
 */
public class Note implements Serializable {
    /**
     * Travels as an Intent extra, so every field has to stay Serializable.
     */
    private String content;
    /**
     * Set together with targetType and targetTitle to name the article the note belongs to.
     */
    private String targetId;
    private String targetType;
    private String targetTitle;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }
}
