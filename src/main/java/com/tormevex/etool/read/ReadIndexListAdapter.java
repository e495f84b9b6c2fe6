/*
 * Turns ReadActicle objects into list rows showing a title, a subtitle, one line of difficulty,
 * word count and category, and a remote image. It keeps the list passed to its constructor instead
 * of ArrayAdapter's own storage, and getCount, getItem and addAll all work on that list, so a
 * caller holding the same list sees every change. getView inflates a row only when none is
 * recycled, caches the row's child views in a ViewHolder tag and binds the item on every call.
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

public class ReadIndexListAdapter extends ArrayAdapter<ReadActicle> {


    /**
     * The very list handed to the constructor; no copy is made, so the owner and this adapter
     * share it.
     */
    private List<ReadActicle> items;

    public ReadIndexListAdapter(Context context, List<ReadActicle> items) {
        // Resource 0 and no list go to the superclass because getView builds rows itself and the
        // overrides below read items instead.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReadActicle getItem(int position) {
        // Out-of-range positions give null instead of throwing; the click handlers that call this
        // check for it.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Replaces the contents rather than appending: holding 5 items and given 3, the list ends with
     * just those 3, and the view is told to redraw.
     */
    public void addAll(List<ReadActicle> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }


    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.read_indexlist_row, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is Android's ignore view type, so such a position is never recycled; every real row
        // is type 1, which stays below the count of 2 returned next.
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
                vh.category = (TextView) convertView.findViewById(R.id.category);


                // The typeface is set only when a row is created; recycled rows keep it, so
                // binding does not reapply it.
                Typeface tf = AppGlobals.getRobotoLight();
                if (tf != null) {
                    if (vh.subtitle != null) {
                        vh.subtitle.setTypeface(tf, Typeface.NORMAL);
                    }
                    vh.title.setTypeface(tf, Typeface.NORMAL);
                }
                vh.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);

                convertView.setTag(vh);
            }
        }

        if (convertView != null) {
            ViewHolder vh = (ViewHolder) convertView.getTag();

            if (vh.title != null) {
                vh.title.setText(item.getTitle());
            }
            if (vh.subtitle != null) {
                vh.subtitle.setText(item.getSubtitle());
            }

            if(vh.category != null) {
                // The category view shows the combined extra-info string, not only the channel
                // label.
                vh.category.setText(this.readExtraInfo(item));
            }

            if(vh.mainimage != null) {
                // The image is requested only when the item has a URL.
                if(!TextUtils.isEmpty(item.getImgUrl())) {
                    ImageLoadHelper.loadImage(vh.mainimage, item.getImgUrl(), 20);
                }
            }
        }
        return convertView;
    }

    private String readExtraInfo(ReadActicle item) {
        // With level "初级", 500 words and channel "科技" this yields "难度：初级  |  单词数：500 | 类别： 科技";
        // the first separator has two spaces each side, the second one.
        StringBuilder sb = new StringBuilder();
        sb.append("难度：").append(item.getLevelStr());
        sb.append("  |  ").append("单词数：").append(item.getWordNum());
        sb.append(" | ").append("类别： ").append(item.getChannelLabel());
        return sb.toString();
    }

    /**
     * Holds the child views looked up once per inflated row, so binding skips findViewById.
     */
    class ViewHolder {
        ImageView downloadBtn;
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
