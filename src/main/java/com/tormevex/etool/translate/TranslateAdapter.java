/*
 * ArrayAdapter over Translate entries that fills a translate_row view with each entry's content
 * and means.
 */
package com.tormevex.etool.translate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.etool.R;

import java.util.List;

/**
 * The history rows: the text and its meaning. Reads the caller's list, so changes to it show after
 * notifyDataSetChanged.
 */
public class TranslateAdapter extends ArrayAdapter<Translate> {

    public TranslateAdapter(Context context, List<Translate> items) {
        // The resource id is 0 because getView inflates its own layout, so the base class never
        // uses it.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and a new row is inflated only when there is none.
        if (convertView == null) {
            // Passing the parent with attach false gives the row its layout params without adding
            // it twice.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.translate_row, parent, false);
        }
        Translate item = getItem(position);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.means)).setText(item.getMeans());
        return convertView;
    }
}
