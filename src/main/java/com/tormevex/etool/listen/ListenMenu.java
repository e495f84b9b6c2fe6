package com.tormevex.etool.listen;

import java.io.Serializable;

/**
 * A listening menu: a named group of articles within a category.
 */
public class ListenMenu implements Serializable {
    /**
     * No setters: the fields are filled by whatever builds the object. The boxed id can be null,
     * and unboxing a null id throws.
     */
    private Long id;
    private String menuName;
    private String category;
    private String imgUrl;

    public Long getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
