package com.tormevex.etool.book.data;

/** Reply of QueryEncriptDetailBookChapterHandler: {datas: the chapter's texts}. */
public class BookChapterData {
    private BookChapter datas;

    /**
     * Null when the reply has no "datas" field, so callers check before use.
     */
    public BookChapter getDatas() {
        return datas;
    }
}
