/*
 * Fills a list with RadioCategory rows, each showing the category name and an image loaded from
 * its URL.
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

public class RadioTopCategoryAdapter extends AbstractListAdapter<RadioCategory> {

    public RadioTopCategoryAdapter(Context context, List<RadioCategory> list) {
        super(context, list);
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.radio_top_category_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when no recycled view is given. Its child views are kept in a
        // ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }
        }
        final RadioCategory category = this.getItem(position);

        if (convertView != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            String name = category.getCategory();
            holder.title.setText(name);

            // The image is loaded only when the row layout has a mainimage view. The value 20 is
            // passed as is, without the dip-to-pixel conversion the browser screen uses.
            if (holder.mainimage != null) {
                ImageLoadHelper.loadImage(holder.mainimage, category.getImgUrl(), 20);
            }
        }

        return convertView;
    }

    class ViewHolder {

        ImageView mainimage;
        TextView title;

    }
}
