package com.tormevex.etool.baike;

import java.util.List;

/**
 * A reply holding a list of articles under "datas".
 */
public class BaikeActiclesList {
    private List<BaikeActicle> datas;

    /**
     * Null when the reply has no "datas" field; Gson does not supply an empty list.
     */
    public List<BaikeActicle> getDatas() {
        return datas;
    }
}
