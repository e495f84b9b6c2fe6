/*
 * Backs a list of TataActicle rows that mixes three row kinds, each with its own layout: category
 * headings (id -1), video encyclopedia entries and plain entries. getItemViewType and createView
 * apply the same checks in the same order, so a recycled view always matches its row's kind.
 * getView fills whichever text and image views the chosen layout has and skips the ones it lacks.
 * Rows live in the list passed to the constructor, not in ArrayAdapter's own storage, and addAll
 * clears and refills that same list, so the caller's list changes too.
 */
package com.tormevex.etool.etata;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxueTopAdapter extends ArrayAdapter<TataActicle> {
    private List<TataActicle> items;

    public XiaoxueTopAdapter(Context context, List<TataActicle> items) {
        // Super gets no list, so the superclass storage stays empty; getCount and getItem read the
        // caller's list instance held in items instead.
        super(context, 0);
        this.items = items;
        // Display names for category heading rows, keyed by the row's title. The map field is
        // initialised before this body runs, even though it is declared further down.
        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");

    }

    public int getCount() {
        return this.items.size();
    }

    public TataActicle getItem(int position) {
        // Out-of-range positions give null instead of throwing, unlike createView, which indexes
        // the list directly.
        return position >= 0 && position < this.getCount() ? this.items.get(position) : null;
    }

    public void addAll(List<TataActicle> datas) {
        // Replaces rather than appends: the list is cleared first, and the notify makes the
        // ListView redraw from the new contents.
        items.clear();
        items.addAll(datas);
        this.notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        TataActicle tataActicle = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = null;
        // Branch order must match getItemViewType, so a row with id -1 counts as a heading even if
        // it is also a video.
        if (isCategoryLabel(tataActicle)) {
            v = inflater.inflate(R.layout.tata_category, parent, false);
        } else if (isVideo(tataActicle)) {
            v = inflater.inflate(R.layout.tata_img_row, parent, false);
        } else {
            v = inflater.inflate(R.layout.tata_big_nrow, parent, false);
        }
        return v;
    }

    public int getItemViewType(int position) {
        int result = -1;
        // Returns -1 for positions outside the list; real rows get 0, 1 or 2, which stay below
        // getViewTypeCount.
        if (position < 0 || position >= this.getCount()) {
            return result;
        }

        TataActicle tataActicle = items.get(position);

        if (isCategoryLabel(tataActicle)) {
            result = 0;
        } else if (isVideo(tataActicle)) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    private boolean isVideo(TataActicle tataActicle) {
        if (tataActicle.isBike()) {
            try {
                // The target is expected to be a map of fields. Any failure to cast or convert it
                // falls into the empty catch, and the row is then treated as not video.
                BaikeActicle baike = (BaikeActicle) MapBeanConverter.toBean(BaikeActicle.class, (Map<Object, Object>) tataActicle.getTarget());
                if (baike.isVideoType())
                    return true;
            } catch (Exception e) {

            }
        }

        return false;
    }

    private boolean isCategoryLabel(TataActicle tataActicle) {
        return tataActicle.getId() == -1;
    }

    public int getViewTypeCount() {
        // Must equal the number of distinct types getItemViewType gives real rows, or recycling
        // can hand back a view of the wrong layout.
        return 3;
    }

    Map<String, String> categoryLabelMap = new HashMap<String, String>();

    private String getCategoryLabel(String type) {
        // Unknown keys fall back to the raw type: "radio" gives its mapped label, while "music" is
        // shown as "music".
        String result = categoryLabelMap.get(type);
        if (result == null) {
            result = type;
        }

        return result;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TataActicle tataActicle = this.getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            // Lookups run once per inflated view and are cached in the tag. A layout that lacks a
            // view leaves that holder field null, which the fill code below checks.
            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);


                // The typeface is set only on creation because recycled views keep it.
                Typeface tf = AppGlobals.getSegoeUi();
                if (tf != null) {
                    if (holder.subtitle != null)
                        holder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    holder.title.setTypeface(tf, Typeface.NORMAL);
                }

                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);

                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder.title != null) {
                if (isCategoryLabel(tataActicle)) {
                    holder.title.setText(getCategoryLabel(tataActicle.getTitle()));
                } else {
                    holder.title.setText(tataActicle.getTitle());
                }
            }

            if (holder.subtitle != null) {
                // Both branches set the subtitle and the title's line limit, since a recycled view
                // may still carry the other kind's values.
                if (!tataActicle.isBike()) {
                    holder.subtitle.setText(tataActicle.getSubtitle());
                    if (holder.title != null)
                    holder.title.setMaxLines(1);
                } else {
                    if (holder.title != null) {
                        holder.title.setMaxLines(2);
                    }
                    holder.subtitle.setText("");
                }
            }

            if (holder.category != null) {
                holder.category.setText(tataActicle.toTypeStr());
            }

            if (holder.mainimage != null) {
                // An empty URL clears a recycled view, so it shows no previous row's picture.
                if (!TextUtils.isEmpty(tataActicle.getImgUrl())) {
                    ImageLoadHelper.loadImage(holder.mainimage, tataActicle.getImgUrl(), 20);
                } else {
                    // Cancelling stops a load still pending from the view's earlier row from
                    // landing after the image is cleared.
                    ImageLoader.getInstance().cancelDisplayTask(holder.mainimage);
                    holder.mainimage.setImageDrawable(null);
                }

            }

            if (holder.desc != null)
                holder.desc.setText(tataActicle.toViewTimesStr());

        }

        return convertView;
    }

    /**
     * Holds the looked-up child views of one row and is stored as the row view's tag.
     */
    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView dateText;
        TextView numText;

        ImageView readedIcon;
        ImageView downloadBtn;

        TextView downloadProgress;

        TextView category;

        ImageView mainimage;
        TextView desc;

        View topSeparator;
    }
}
