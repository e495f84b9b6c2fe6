/*
 * Turns a list of favorite articles into rows that each have a left content part and a right
 * action part. The right part's width comes from the SwipeListView passed in. Child views are
 * looked up once per inflated row and kept in a ViewHolder tag, so recycled rows are only rebound.
 * A tap on the right part removes that row from the shared list, refreshes, and then reports the
 * position to the registered listener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.R;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.view.SwipeListView;

import java.util.List;
import java.util.WeakHashMap;

public class ReadFavorListAdapter extends ArrayAdapter<ReadActicle>
{
    /**
     * Stays null until setOnRightItemClickListener is called; a tap on the right part still
     * removes the row without a listener.
     */
    onRightItemClickListener mListener = null;
    /**
     * The caller's list, not passed to the superclass. getCount and getItem are overridden to read
     * it instead of ArrayAdapter's own storage.
     */
    List<ReadActicle> items;
    /**
     * Read once in the constructor; a later change to the list view's right width is not picked
     * up.
     */
    private int rightWidth;
    private WeakHashMap<View, ReadActicle> tempNewsMap = new WeakHashMap<View, ReadActicle>();


    public ReadFavorListAdapter(Context context, List<ReadActicle> items, SwipeListView listView)
    {
        // Resource 0 is never inflated by the superclass, because createView supplies each row.
        super(context, 0);
        this.items = items;
        rightWidth = listView.getRightViewWidth();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public ReadActicle getItem(int position)
    {
        if (position < 0 || position >= getCount())
            return null;

        return items.get(position);
    }

    /**
     * position is not used. Inflates with parent for layout params but without attaching, as
     * ListView requires.
     */
    public View createView(final int position, ViewGroup parent)
    {
        LayoutInflater li = LayoutInflater.from(getContext());
        return li.inflate(R.layout.read_favor_item_row, parent, false);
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
        // View types must be below this count, so returning type 1 needs a count of at least 2.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ReadActicle item = getItem(position);

        if (convertView == null)
        {
            // A holder is made only for a freshly inflated row; a recycled row already carries its
            // holder as the tag.
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null)
            {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                // The typeface is set once at creation and kept by recycled rows. title is assumed
                // present in the row layout.
                Typeface tf = AppGlobals.getSegoeUi();
                if (tf != null)
                {
                    if (holder.subtitle != null)
                        holder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    holder.title.setTypeface(tf, Typeface.NORMAL);
                }
                holder.numText = (TextView) convertView.findViewById(R.id.numText);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                holder.numText = (TextView) convertView.findViewById(R.id.numText);
                holder.downloadProgress = (TextView) convertView.findViewById(R.id.downloadProgress);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
                holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
                convertView.setTag(holder);
            }
        }

        if (convertView != null)
        {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder.subtitle != null)
                holder.subtitle.setText(item.getSubtitle());
            if (holder.title != null)
                holder.title.setText(item.getTitle());
            if (holder.dateText != null)
                holder.dateText.setText(DateUtils.formatDate(item.getCreateTime()));
            if (holder.category != null)
                holder.category.setText(item.getChannelLabel());

            // Image loading is skipped when the URL is null or empty.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl()))
            {
                ImageLoadHelper.loadImage(holder.mainimage, item.getImgUrl(), 20);
            }

            // A new listener is set on every bind so the captured position matches the row now
            // shown.
            holder.item_right.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Removal shifts later items down by one; the listener then gets the old
                    // position.
                    items.remove(position);
                    notifyDataSetChanged();
                    if (mListener != null)
                    {
                        mListener.onRightItemClick(v, position);
                    }
                }
            });
            
            // The left part fills the row and the right part gets the fixed rightWidth.
            // LinearLayout params mean both parts sit in a LinearLayout. They are reapplied on
            // every bind.
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.item_left.setLayoutParams(leftParams);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.item_right.setLayoutParams(rightParams);
        }
        return convertView;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener)
    {
        mListener = listener;
    }

    public interface onRightItemClickListener
    {
        void onRightItemClick(View v, int position);
    }

    /**
     * Fields whose id is not looked up, or missing from the layout, stay null, which is why
     * binding checks each one.
     */
    class ViewHolder
    {
        TextView category;
        ImageView mainimage;
        TextView title;
        TextView numText;
        TextView subtitle;
        TextView downloadProgress;
        ImageView readedIcon;
        View topSeparator;
        TextView dateText;
        RelativeLayout item_left;
        RelativeLayout item_right;
    }
}
