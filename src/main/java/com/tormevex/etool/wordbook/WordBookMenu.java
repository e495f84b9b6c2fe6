package com.tormevex.etool.wordbook;

import java.io.Serializable;
import java.util.List;

/**
 * One word book of the catalogue (e.g. CET-4). Keys: code, title, imgUrl, wordBooks.
 */
public class WordBookMenu implements Serializable {
    private String code;
    private String title;
    private String imgUrl;
    private List<WordBook> wordBooks;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Null until setWordBooks is called; the list is returned as it is.
     */
    public List<WordBook> getWordBooks() {
        return wordBooks;
    }

    /** The list goes along in an Intent, so it must be serializable (e.g. an ArrayList). */
    public void setWordBooks(List<WordBook> wordBooks) {
        this.wordBooks = wordBooks;
    }
}
