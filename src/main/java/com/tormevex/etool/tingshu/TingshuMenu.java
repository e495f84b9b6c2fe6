/*
 * Bean for one discovery menu: the title labels its tab, and the tag is the category its page
 * loads. @Expose marks all three fields for Gson setups that only handle exposed fields.
 */
package com.tormevex.etool.tingshu;

import com.google.gson.annotations.Expose;

public class TingshuMenu {
    @Expose
    private Long id;
    @Expose
    public String title;
    @Expose
    private String tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    
}
