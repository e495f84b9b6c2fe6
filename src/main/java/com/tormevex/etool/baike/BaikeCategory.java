package com.tormevex.etool.baike;

import java.util.List;

/**
 * One video category: its title and its newest videos.
 */
public class BaikeCategory {
    private String title;
    private List<BaikeActicle> datas;

    public String getTitle() {
        return title;
    }

    /**
     * Null, not empty, when the category arrives without "datas".
     */
    public List<BaikeActicle> getDatas() {
        return datas;
    }
}
