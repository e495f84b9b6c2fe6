package com.tormevex.etool.etata;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * One section of an index: its label, its code and its articles.
 */
public class TataActicleMenu implements Serializable {
    /**
     * Gson fills the fields directly without setters; any field absent from the JSON stays null.
     */
    @Expose
    private String label;
    @Expose
    private String code;
    @Expose
    private List<TataActicle> acticles;

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public List<TataActicle> getActicles() {
        return acticles;
    }
}
