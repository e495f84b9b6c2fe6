package com.tormevex.etool.baike;

import java.util.List;

/**
 * The video categories reply, also kept as the cache: the categories under "datas".
 */
public class BaikeCategoryData {
    private List<BaikeCategory> datas;

    /**
     * Null when the reply or the cached JSON lacks "datas".
     */
    public List<BaikeCategory> getDatas() {
        return datas;
    }
}
