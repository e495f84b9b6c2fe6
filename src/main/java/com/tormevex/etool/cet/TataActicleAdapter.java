package com.tormevex.etool.cet;

import android.content.Context;

import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenuAdapter;

import java.util.List;

/**
 * The article rows of the menu lists, over a list that grows as articles are appended.
 */
class TataActicleAdapter extends TataActicleMenuAdapter {
    /**
     * Appends and clears act on this list object; it must allow additions.
     */
    private final List<TataActicle> acticles;

    TataActicleAdapter(Context context, List<TataActicle> acticles) {
        super(context, acticles);
        this.acticles = acticles;
    }

    /**
     * Throws NullPointerException on a null list.
     */
    public void addActicles(List<TataActicle> more) {
        acticles.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        acticles.clear();
    }
}
