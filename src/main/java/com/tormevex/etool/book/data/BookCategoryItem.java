package com.tormevex.etool.book.data;

/** A category of the category index (category = its group) or a hot word (category = the word). */
public class BookCategoryItem {
    private String category;
    private String title;
    private String code;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    /**
     * title is the one field callers may change after parsing.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }
}
