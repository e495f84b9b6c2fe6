/*
 * An ArrayAdapter that draws TopicCategory rows from a list it keeps by reference. It hands no
 * data to ArrayAdapter itself; getCount and getItem read the stored list instead, so changes the
 * caller makes to that list appear after notifyDataSetChanged. getView inflates topic_category_row
 * only when there is no view to recycle and keeps the row's child views in a ViewHolder tag. It
 * then binds the title, the image (through ImageLoadHelper with 20dp converted to pixels) and the
 * topic-count label.
 */
package com.tormevex.etool.quanzi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

public class TopicCategoryAdapter extends ArrayAdapter<TopicCategory> {

    private List<TopicCategory> items;

    public TopicCategoryAdapter(Context context, List<TopicCategory> datas) {
        // Resource 0 is passed because getView inflates its own rows and never uses ArrayAdapter's
        // default view.
        super(context, 0);
        this.items = datas;
    }

    @Override
    public int getCount() {
        // Expects a non-null list; an empty list gives an empty ListView.
        return items.size();
    }

    @Override
    public TopicCategory getItem(int position) {
        // Out-of-range positions give null instead of throwing; for example, a header tap shifted
        // to -1 finds no category.
        if (position < 0 || position >= getCount())
            return null;
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.topic_category_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets a fresh holder; a recycled row gets its holder back from the tag below,
        // so both paths bind through the same fields.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = createView(position, parent);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.numText = (TextView) convertView.findViewById(R.id.numText);
                convertView.setTag(holder);
            }
        }
        TopicCategory cat = getItem(position);
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            // Assumes the position is in range, so getItem returned a category.
            holder.title.setText(cat.getTitle());
            if (holder.mainimage != null && !TextUtils.isEmpty(cat.getImgUrl())) {
                ImageLoadHelper.loadImage(holder.mainimage, cat.getImgUrl(), DensityUtil.dip2px(getContext(), 20));
            }
            if (holder.numText != null) {
                // A category with 12 topics shows "12" followed by the fixed suffix.
                holder.numText.setText(cat.getTopicNum() + "个话题");
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        TextView label1;
        TextView label2;
        TextView numText;
    }

}
