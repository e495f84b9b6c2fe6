/*
 * Turns TataActicle entries into list rows for a listening index, using a header layout, an image
 * row for video entries and a plain text row otherwise. createView and getItemViewType decide the
 * row kind with the same checks, header id first and video target second, which keeps recycled
 * views matched to their positions. getView inflates and tags a ViewHolder only for new views and
 * rewrites every shown field on each call. The items list is held by reference, so addAll and the
 * caller see and change the same list.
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

public class TingshuIndexAdapter extends ArrayAdapter<TataActicle> {
    /**
     * ArrayAdapter's own storage is left empty because super gets no objects; getCount and getItem
     * use this list instead.
     */
    private List<TataActicle> items;
    Map<String,String> categoryLabelMap = new HashMap<String, String>();
    public TingshuIndexAdapter(Context context, List<TataActicle> items) {
        super(context, 0);
        this.items = items;
        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TataActicle getItem(int position) {
        // Returns null for any position below zero or at or past the end.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }

        return null;
    }

    /**
     * The list is cleared before copying, so passing the adapter's own list leaves it empty.
     */
    public void addAll(List<TataActicle> acticles) {
        items.clear();
        items.addAll(acticles);
        this.notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        TataActicle item = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The checks run in the order getItemViewType uses; changing one without the other breaks
        // view recycling.
        if(isCategoryLabel(item)) {
            return inflater.inflate(R.layout.index_category, parent, false);
        } else if (isVideo(item)) {
            return inflater.inflate(R.layout.tingshuindex_img_row, parent, false);
        } else {
            return inflater.inflate(R.layout.tingshuindex_row, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A type of -1, AdapterView.ITEM_VIEW_TYPE_IGNORE, keeps the view out of the recycler.
        if (position < 0 || position >= getCount())
            return -1;
        TataActicle item = items.get(position);
        return isCategoryLabel(item) ? 0 : isVideo(item) ? 1 : 2;
    }

    private boolean isVideo(TataActicle item) {
        // Only isBike entries can be videos; their target map is converted to a BaikeActicle to
        // read its type.
        if(item.isBike()) {
            try {
                BaikeActicle baikeActicle = (BaikeActicle) MapBeanConverter.toBean(BaikeActicle.class, (Map) item.getTarget());
                return baikeActicle.isVideoType();
            } catch (Exception e) {
                // A target that is not a convertible Map, or any other conversion error, gives a
                // non-video row.
                return false;
            }
        }
        return false;
    }

    private boolean isCategoryLabel(TataActicle item) {
        // Id -1 is reserved for header entries.
        return item.getId() == -1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }


    /**
     * Unknown keys are returned as given, so "news" stays "news", while "book" maps to its label.
     */
    private String getCategoryLabel(String category) {
        String label = this.categoryLabelMap.get(category);
        if(label == null){
            return category;
        } else return label;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TataActicle item = getItem(position);
        if (view == null) {
            view = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (view != null) {
                // Lookups for ids missing from the inflated layout return null, which the null
                // checks below rely on.
                holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.category = (TextView)view.findViewById(R.id.category);
                Typeface typeface = AppGlobals.getSegoeUi();
                if (typeface != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    holder.title.setTypeface(typeface, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                holder.desc = (TextView) view.findViewById(R.id.desc);
                view.setTag(holder);
            }
        }

        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.title != null) {
                if(isCategoryLabel(item)){
                    // Header rows show the mapped label of the title key; other rows show the
                    // title itself.
                    holder.title.setText(getCategoryLabel(item.getTitle()));
                } else {
                    holder.title.setText(item.getTitle());
                }
            }
            if (holder.subtitle != null) {
                // The line count and subtitle are set in both branches so a reused view drops the
                // settings from its previous row.
                if(item.isBike()){
                    if (holder.title != null) {
                        holder.title.setMaxLines(2);
                    }
                    holder.subtitle.setText("");
                } else {
                    holder.subtitle.setText(item.getSubtitle());
                    if (holder.title != null) {
                        holder.title.setMaxLines(1);
                    }
                }
            }
            if (holder.category != null) {
                holder.category.setText(item.toTypeStr());
            }

            // An empty URL clears any earlier image in a recycled view.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoadHelper.loadImage(holder.mainimage, item.getImgUrl(), 10);
            } else if (holder.mainimage != null) {
                // Cancelling the pending display task keeps a slow load for an earlier row from
                // filling this view afterwards.
                ImageLoader.getInstance().cancelDisplayTask(holder.mainimage);
                holder.mainimage.setImageDrawable(null);
            }
            if (holder.desc != null) {
                holder.desc.setText(item.toViewTimesStr());
            }
        }
        return view;
    }


    /**
     * Holds the child views found at inflation so rebinding avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView category; //分类标签
        View topSeparator;

        TextView subtitle;
        TextView title;

        ImageView downloadBtn;
        TextView downloadProgress;
        TextView dateText;
        TextView numText;
        ImageView readedIcon;
        ImageView mainimage;
        TextView desc;
    }


}
