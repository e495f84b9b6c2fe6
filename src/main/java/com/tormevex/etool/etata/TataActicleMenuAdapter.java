/*
 * Adapts a list of TataActicle entries into three kinds of list rows: category headers, video rows
 * and plain rows. getItemViewType and createView test an entry in the same order, header id first
 * and video check second, so a recycled view handed back to getView has the layout its position
 * needs. getView builds a ViewHolder once per inflated view, then refills every field on each
 * call. The backing list is the caller's own list, held by reference, and addAll rewrites it in
 * place.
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

public class TataActicleMenuAdapter  extends ArrayAdapter<TataActicle> {
    /**
     * getCount and getItem read this list instead of ArrayAdapter's internal storage, which stays
     * empty because super is given no objects.
     */
    private List<TataActicle> items;
    /**
     * Maps a header row's title key to its display label; getCategoryLabel falls back to the key
     * itself when the key isn't listed.
     */
    Map<String,String> categoryLabelMap = new HashMap<String, String>();
    public TataActicleMenuAdapter(Context context, List<TataActicle> items) {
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
        // Out-of-range positions, including negative ones, give null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }

        return null;
    }

    /**
     * Replaces rather than appends: the shared list is emptied first, so if acticles is that same
     * list the adapter ends up with no items.
     */
    public void addAll(List<TataActicle> acticles) {
        items.clear();
        items.addAll(acticles);
        this.notifyDataSetChanged();
    }

    /**
     * The test order here must match getItemViewType, or ListView could hand getView a recycled
     * view of the wrong layout.
     */
    public View createView(int position, ViewGroup parent) {
        TataActicle item = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if(isCategoryLabel(item)) {
            return inflater.inflate(R.layout.index_category, parent, false);
        } else if (isVideo(item)) {
            return inflater.inflate(R.layout.index_img_row, parent, false);
        } else {
            return inflater.inflate(R.layout.index_row, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so such a view is not kept for reuse.
        if (position < 0 || position >= getCount())
            return -1;
        TataActicle item = items.get(position);
        // A header wins over a video: an entry with id -1 is type 0 even if its target is a video.
        return isCategoryLabel(item) ? 0 : isVideo(item) ? 1 : 2;
    }

    private boolean isVideo(TataActicle item) {
        if(item.isBike()) {
            try {
                BaikeActicle baikeActicle = (BaikeActicle) MapBeanConverter.toBean(BaikeActicle.class, (Map) item.getTarget());
                return baikeActicle.isVideoType();
            } catch (Exception e) {
                // A target that isn't a Map or doesn't convert counts as not a video, so the entry
                // falls back to the plain row layout, type 2.
                return false;
            }
        }
        return false;
    }

    private boolean isCategoryLabel(TataActicle item) {
        // The id -1 marks a header row rather than a real article.
        return item.getId() == -1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }


    /**
     * For example "radio" yields its mapped label, while an unlisted key such as "news" is shown
     * unchanged.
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
                // findViewById returns null for ids the chosen layout lacks, so each holder field
                // is null-checked before use below.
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
                    holder.title.setText(getCategoryLabel(item.getTitle()));
                } else {
                    holder.title.setText(item.getTitle());
                }
            }
            if (holder.subtitle != null) {
                // Both branches set the subtitle text and the title line count, because a recycled
                // view keeps the values from the row it showed before.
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

            // An empty URL clears a recycled image view, so it shows no previous row's picture.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoadHelper.loadImage(holder.mainimage, item.getImgUrl(), 20);
            } else if (holder.mainimage != null) {
                // Cancelling first stops a load still pending for an earlier row from landing in
                // this view after it is cleared.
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
     * Caches the child views found when a row is inflated, so rebinding skips repeated
     * findViewById calls.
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
