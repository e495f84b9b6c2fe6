/*
 * Renders the index list of articles from a list supplied by the caller. addAll swaps in new
 * contents and notifies the view. Each row's child views are found once and cached in a ViewHolder
 * tag, then rebound on reuse. ReadIndexFragment wraps this adapter in an ad adapter, so list
 * positions reach it only through that wrapper.
 */
package com.tormevex.etool.read;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.R;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

public class ReadIndexAdapter extends ArrayAdapter<ReadActicle>
{
    /**
     * The superclass is not given this list; getCount and getItem are overridden to read it.
     */
    private List<ReadActicle> items;

    public ReadIndexAdapter(Context context, List<ReadActicle> items)
    {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public ReadActicle getItem(int position)
    {
        // An out-of-range position yields null rather than an exception, and callers check for it.
        if (position < 0 || position >= getCount())
            return null;

        return items.get(position);
    }

    /**
     * Replaces, not appends: with items [a, b], addAll([c]) leaves [c]. This overloads
     * ArrayAdapter.addAll, and a List argument resolves to this version.
     */
    public void addAll(List<ReadActicle> list)
    {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position is not used; the row is inflated without being attached to parent.
     */
    public View createView(final int position, ViewGroup parent)
    {
        LayoutInflater li = LayoutInflater.from(getContext());
        return li.inflate(R.layout.read_index_row, parent, false);
    }

    @Override
    public int getItemViewType(int position)
    {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so such views are not recycled.
        if (position < 0 || position >= getCount())
            return -1;

        return 1;
    }


    @Override
    public int getViewTypeCount()
    {
        // Type 1 must be below the type count, so the count is at least 2.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ReadActicle item = getItem(position);

        if (convertView == null)
        {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null)
            {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                // Applied once per inflated row and kept when the row is recycled. title is
                // assumed present in the layout.
                Typeface tf = AppGlobals.getRobotoLight();
                if (tf != null)
                {
                    if (holder.subtitle != null)
                        holder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    holder.title.setTypeface(tf, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }
        }

        if (convertView != null)
        {
            ViewHolder holder = (ViewHolder) convertView.getTag();


            // Null checks allow a layout without a given child view.
            if (holder.title != null)
                holder.title.setText(item.getTitle());

            if (holder.subtitle != null)
                holder.subtitle.setText(item.getSubtitle());
            if (holder.category != null)
                holder.category.setText(item.getChannelLabel());


            // No image load is started for a null or empty URL.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl()))
            {
                ImageLoadHelper.loadImage(holder.mainimage, item.getImgUrl(), 20);
            }

        }
        return convertView;
    }


    class ViewHolder
    {
        TextView category;
        ImageView mainimage;
        TextView title;
        TextView numText;
        TextView subtitle;
        TextView downloadProgress;
        ImageView readedIcon;
        ImageView downloadBtn;
        View topSeparator;
        TextView dateText;
    }
}
