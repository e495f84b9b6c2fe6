package com.tormevex.etool.book.data;

import java.util.List;

/** Reply of QueryBookIndexHandler: the mall's rows. */
public class BookMall {
    private List<BookMallCategory> datas;

    /**
     * Null when the reply has no "datas" field.
     */
    public List<BookMallCategory> getDatas() {
        return datas;
    }
}
