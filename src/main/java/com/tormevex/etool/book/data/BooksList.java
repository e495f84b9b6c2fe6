package com.tormevex.etool.book.data;

import java.util.List;

/** A page of books: {datas: [book]}. */
public class BooksList {
    private List<Book> datas;

    /**
     * Null when the reply has no "datas" field.
     */
    public List<Book> getDatas() {
        return datas;
    }
}
