package com.tormevex.etool.book.data;

/** A book on the shelf and when it was put there. */
public class FavoriteBook {
    private Book book;
    /**
     * Unset, book stays null and time stays 0; nothing here fills them.
     */
    private long time;

    public void setBook(Book book) {
        this.book = book;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
