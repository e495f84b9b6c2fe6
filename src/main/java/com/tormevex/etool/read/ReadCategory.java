package com.tormevex.etool.read;

import java.io.Serializable;

/**
 * A reading category: the code the lists are fetched by and the name shown.
 */
public class ReadCategory implements Serializable {
    /**
     * code selects the lists and names their cache key, "read_menu_" plus code.
     */
    private String code;
    private String category;

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }
}
