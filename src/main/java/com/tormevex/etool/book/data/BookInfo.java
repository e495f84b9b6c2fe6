/*
 * Holds one book's reading position in mutable fields that start at zero, meaning chapter 0,
 * offset 0 and page 0 until they are set.
 */
package com.tormevex.etool.book.data;

/** Where a book was left: chapter index, scroll offset and page. */
public class BookInfo {
    private int lastPos;
    private double offset;
    private int page;
    private Book book;

    /**
     * Only the book is given here; the position starts at the beginning.
     */
    public BookInfo(Book book) {
        this.book = book;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void setLastPos(int lastPos) {
        this.lastPos = lastPos;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
