package com.tormevex.etool.book.data;

/** Reply of QuerySimpleDetailBookHandler: {datas: book}. */
public class BookData {
    private Book datas;

    /**
     * Null when the reply has no "datas" field.
     */
    public Book getDatas() {
        return datas;
    }
}
