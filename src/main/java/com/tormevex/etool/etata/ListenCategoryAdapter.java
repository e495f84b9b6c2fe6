/*
 * ArrayAdapter over the caller's category list that shows each item's title in an inflated grid
 * cell and reuses recycled cells.
 */
package com.tormevex.etool.etata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.etool.R;

import java.util.List;

/**
 * The category grid over the caller's list: one cell per category with its title.
 */
public class ListenCategoryAdapter extends ArrayAdapter<TataActicle> {

    public ListenCategoryAdapter(Context context, List<TataActicle> items) {
        // Resource id 0 is fine because getView inflates its own layout.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled view is given; a reused cell just gets the new title.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listen_category_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.title)).setText(getItem(position).getTitle());
        return view;
    }
}
