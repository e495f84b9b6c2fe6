/*
 * Shows each search history word in the hot-word row layout and reuses a recycled row when the
 * list passes one.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;

import java.util.List;

/** The search history words, one cell each. */
public class HistoryWordAdapter<T> extends AbstractListAdapter<String> {

    public HistoryWordAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row already has this layout, since every row
        // is the same kind, and just gets the new word.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.book_query_hotword_row, parent, false);
        ((TextView) convertView.findViewById(R.id.title)).setText(getItem(position));
        return convertView;
    }
}
