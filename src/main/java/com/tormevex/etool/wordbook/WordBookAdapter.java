/*
 * Binds WordBook entries to rows of the wordbook_row layout. ArrayAdapter inflates or reuses each
 * row and writes the item's toString into the word view, which getView then overwrites with the
 * word and a spelling-plus-meaning line.
 */
package com.tormevex.etool.wordbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.etool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of words with their spelling and meaning; a special entry shows as a letter heading.
 */
public class WordBookAdapter extends ArrayAdapter<WordBook> {

    public WordBookAdapter(Context context, ArrayList<WordBook> items) {
        super(context, R.layout.wordbook_row, R.id.word, items);
    }

    @Override
    public WordBook getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position < 0 || position >= getCount() ? null : super.getItem(position);
    }

    public void updateWordBook(List<WordBook> words) {
        addAll(words);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        WordBook wb = getItem(position);
        ((TextView) row.findViewById(R.id.word)).setText(wb.getWord());
        TextView means = (TextView) row.findViewById(R.id.wordMeans);
        // Visibility is set on every call because rows are reused, so a heading's GONE does not
        // carry over to an ordinary word row.
        means.setVisibility(wb.isSpecial() ? View.GONE : View.VISIBLE);
        // A null spelling is left out: spelling "abc" with meaning "x" gives "abc x", and no
        // spelling gives just "x".
        means.setText((wb.getSpell() == null ? "" : wb.getSpell() + " ") + wb.getMeans());
        return row;
    }
}
