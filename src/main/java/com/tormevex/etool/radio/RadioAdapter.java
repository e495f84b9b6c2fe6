/*
 * Binds each Radio to a row that shows its cover image, name and remark, and reuses recycled rows.
 */
package com.tormevex.etool.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

/**
 * Rows of radios: cover, name and description.
 */
public class RadioAdapter extends AbstractListAdapter<Radio> {

    public RadioAdapter(Context context, List<Radio> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled; a reused row keeps its views and is
        // only rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.radio_row, parent, false);
        }
        Radio radio = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(radio.getName());
        ((TextView) convertView.findViewById(R.id.desc)).setText(radio.getRemark());
        ImageLoadHelper.loadImage((ImageView) convertView.findViewById(R.id.mainimage), radio.getImgUrl(), 20);
        return convertView;
    }
}
