/*
 * Binds ReadActicle items to rows of the category list with a title, a subtitle, a formatted
 * creation date and a remote image. It works on the list handed to its constructor rather than
 * ArrayAdapter's own storage, so the owning activity changes rows by editing that list and calling
 * notifyDataSetChanged. Rows are inflated only when none is recycled, their child views are cached
 * in a ViewHolder tag, and item data is bound again on every getView call.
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
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;
import java.util.WeakHashMap;

public class ReadListAdapter extends ArrayAdapter<ReadActicle> {
   private WeakHashMap<View, ReadActicle> tempNewsMap = new WeakHashMap();

   /**
    * The list object the activity passes in; this adapter reads it but never copies or changes it.
    */
   private List<ReadActicle> items;

    public ReadListAdapter(Context context, List<ReadActicle> items) {
        // No list goes to the superclass because the overrides here read items directly.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReadActicle getItem(int position) {
        // Null for positions outside the list, which the activity's click handler checks before
        // opening an article.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.read_item_row, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is Android's ignore view type, so such a position is not recycled; real rows are all
        // type 1, within the count of 2.
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReadActicle item = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder vh = new ViewHolder();
            if (convertView != null) {
                vh.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                vh.title = (TextView) convertView.findViewById(R.id.title);
                // The typeface is applied once at inflation; recycled rows keep it.
                Typeface tf = AppGlobals.getSegoeUi();
                if (tf != null) {
                    if (vh.subtitle != null) {
                        vh.subtitle.setTypeface(tf, Typeface.NORMAL);
                    }
                    vh.title.setTypeface(tf, Typeface.NORMAL);
                }
                vh.numText = (TextView) convertView.findViewById(R.id.numText);
                vh.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                vh.dateText = (TextView) convertView.findViewById(R.id.dateText);
                vh.numText = (TextView) convertView.findViewById(R.id.numText);
                vh.downloadProgress = (TextView) convertView.findViewById(R.id.downloadProgress);
                vh.category = (TextView) convertView.findViewById(R.id.category);
                // The category view is hidden when the row is created, so the channel label set
                // during binding never shows in this list.
                if(vh.category!=null) {
                    vh.category.setVisibility(View.GONE);
                }
                convertView.setTag(vh);
            }
        }

        if (convertView != null) {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh.subtitle != null) {
                vh.subtitle.setText(item.getSubtitle());
            }
            if (vh.title != null) {
                vh.title.setText(item.getTitle());
            }
            if (vh.dateText != null) {
                // The creation time is passed through DateUtils.formatDate before display.
                vh.dateText.setText(DateUtils.formatDate(item.getCreateTime()));
            }
            if(vh.category != null) {
                vh.category.setText(item.getChannelLabel());
            }

            if(vh.mainimage != null) {
                // An image is requested only for a non-empty URL.
                if(!TextUtils.isEmpty(item.getImgUrl())) {
                    ImageLoadHelper.loadImage(vh.mainimage, item.getImgUrl(), 20);
                }
            }
        }

        return convertView;
    }

    /**
     * Caches the child views found once per inflated row, so binding skips findViewById.
     */
    class ViewHolder {
        TextView downloadProgress;
        ImageView readedIcon;
        TextView numText;
        TextView subtitle;
        TextView title;
        TextView dateText;
        TextView category;
        ImageView mainimage;
        View topSeparator;
    }
}
