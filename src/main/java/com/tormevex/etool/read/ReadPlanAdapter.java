/*
 * Supplies ReadActicle rows to a ListView from a list it holds itself: getCount, getItem and
 * addAll all work on that list, not on ArrayAdapter's own storage. addAll replaces the contents
 * and tells the view to redraw. getView inflates read_indexlist_row only when no recycled row is
 * given, caches its child views in a ViewHolder stored as the row tag, and on each call fills
 * title, subtitle, a difficulty, word count and category line, and the image when a URL exists.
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

import com.tormevex.etool.R;
import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

public class ReadPlanAdapter extends ArrayAdapter<ReadActicle> {

    /**
     * Kept by reference, so addAll clears and refills the very list the caller passed in.
     */
    private List<ReadActicle> items;

    public ReadPlanAdapter(Context context, List<ReadActicle> items) {
        // Resource id 0 and no list go to the base class; rows are inflated in createView and data
        // lives in items.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReadActicle getItem(int position) {
        // Out-of-range positions return null instead of throwing; ReadPlanFragment passes position
        // - 1 for its list header, so a header tap yields -1 and gets null here.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    public void addAll(List<ReadActicle> collection) {
        // Replaces rather than appends: old rows are dropped before the new ones are copied in,
        // then the ListView is told to redraw.
        items.clear();
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.read_indexlist_row, parent, false);
    }


    private String readExtraInfo(ReadActicle acticle) {
        // Produces one line of difficulty, word count and category separated by bars, for example
        // the level text, then 350, then the channel label.
        return "难度：" + acticle.getLevelStr() +
                "  |  单词数：" + acticle.getWordNum() + " | 类别： " + acticle.getChannelLabel();
    }

    /**
     * Child views cached in the row's tag so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        View topSeparator;
        ImageView readedIcon;
        ImageView mainimage;
        TextView title;
        TextView subtitle;
        TextView category;
        TextView dateText;
        TextView numText;
        TextView downloadProgress;
        ImageView downloadBtn;
    }

    @Override
    public int getItemViewType(int position) {
        // In-range rows are all type 1; -1 is ListView's ITEM_VIEW_TYPE_IGNORE, which keeps such a
        // row out of recycling.
        if (position >= 0 && position < getCount()) {
            return 1;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Types must lie between 0 and this count minus 1, so returning type 1 requires a count of
        // at least 2.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReadActicle item = getItem(position);

        // Only a fresh row is inflated and given a holder; a recycled row already carries its
        // holder in the tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.category = (TextView) convertView.findViewById(R.id.category);
                Typeface tf = AppGlobals.getRobotoLight();
                // With no typeface available the rows keep the layout's font.
                if (tf != null) {
                    if(viewHolder.subtitle != null)
                        viewHolder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    viewHolder.title.setTypeface(tf, Typeface.NORMAL);
                }
                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(viewHolder);
            }
        }

        if (convertView != null) {
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Each view is null-checked because findViewById returns null for an id the row layout
            // does not contain.
            if (viewHolder.title != null) {
                viewHolder.title.setText(item.getTitle());
            }

            if (viewHolder.subtitle != null) {
                viewHolder.subtitle.setText(item.getSubtitle());
            }

            if (viewHolder.category != null) {
                viewHolder.category.setText(readExtraInfo(item));
            }

            // With an empty URL nothing is loaded, so a recycled row keeps whatever image it last
            // showed.
            if (viewHolder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoadHelper.loadImage(viewHolder.mainimage, item.getImgUrl(), 20);
            }
        }
        return convertView;
    }

}
