package com.tormevex.etool.wordbook;

import java.io.Serializable;

/**
 * A word of a word book or of the user's own book: meaning, spelling, pronunciation, and where it
 * was met (article id, line, tap position). A "special" entry is a letter heading of a list.
 */
public class WordBook implements Serializable {
    /**
     * Every field is of a serializable type, so a WordBook can travel inside WordBookMenu's list
     * in an Intent.
     */
    private String word;
    private String means;
    private String spell;
    private String speakResourceUrl;
    private long time;
    private String line;
    /**
     * Id of the article the word was met in.
     */
    private long newsId;
    private String x;
    private String y;
    /**
     * true for a letter heading; the adapter hides the meaning for such an entry.
     */
    private boolean special;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getSpeakResourceUrl() {
        return speakResourceUrl;
    }

    public void setSpeakResourceUrl(String speakResourceUrl) {
        this.speakResourceUrl = speakResourceUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
