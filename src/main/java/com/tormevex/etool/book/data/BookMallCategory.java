package com.tormevex.etool.book.data;

import java.util.ArrayList;
import java.util.List;

/** One row of the mall: the category key (type), its shown name, its group and a few of its books. */
public class BookMallCategory {
    private String type;
    private String showType;
    private String groupName;
    /**
     * Starts empty, not null; Gson keeps this initializer and replaces the list only when the
     * reply has a "bookIds" field.
     */
    private List<Book> bookIds = new ArrayList<Book>();

    public String getType() {
        return type;
    }

    public String showType() {
        return showType;
    }

    public String groupName() {
        return groupName;
    }

    public List<Book> getBooks() {
        return bookIds;
    }
}
