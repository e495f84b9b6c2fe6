package com.tormevex.etool.radio;

/**
 * A group of radio stations in the radio mall. Keys: category, imgUrl.
 */
public class RadioCategory {
    /**
     * category is also the value sent back to fetch the radios of this group.
     */
    private String category;
    private String imgUrl;

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
