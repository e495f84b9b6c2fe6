package com.tormevex.etool.book.data;

import java.io.Serializable;

/**
 * One chapter: its id ("chapter") and name, and once fetched its text in English (content, enContent),
 * Chinese (chContent) and both (biContent).
 */
public class BookChapter implements Serializable {
    private Long chapter;
    private String name;
    private long size;
    private String content;
    private String enContent;
    private String chContent;
    private String biContent;
    /**
     * transient marks a selection for the screen only, so it is left out of Java serialization and
     * of Gson.
     */
    private transient boolean selected;

    public Long getChapter() {
        return chapter;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnContent() {
        return enContent;
    }

    public void setEnContent(String enContent) {
        this.enContent = enContent;
    }

    public String getChContent() {
        return chContent;
    }

    public void setChContent(String chContent) {
        this.chContent = chContent;
    }

    public String getBiContent() {
        return biContent;
    }

    public void setBiContent(String biContent) {
        this.biContent = biContent;
    }

    /** Takes the texts of a fetched chapter. */
    public void initContent(BookChapter src) {
        // Copies all four texts, so any text the source lacks becomes null here too; id, name and
        // size stay as they were.
        content = src.getContent();
        enContent = src.getEnContent();
        chContent = src.getChContent();
        biContent = src.getBiContent();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String toBookSizeStr() {
        return sizeStr(size);
    }

    /** A size in bytes as shown to the reader, e.g. "820B", "12.5K", "1.3M". */
    static String sizeStr(long size) {
        // The thresholds are powers of 1024: 1023 gives "1023B", 1024 gives "1.0K" and 1048576
        // gives "1.0M".
        if (size < 1024)
            return size + "B";
        if (size < 1024 * 1024)
            return String.format("%.1fK", size / 1024.0);
        return String.format("%.1fM", size / 1024.0 / 1024.0);
    }
}
