/*
 * Supplies the rows of an article list to a ListView from its own list of TataActicle rather than
 * the ArrayAdapter's storage, so getCount, getItem and getView are overridden to read that list.
 * Each article is sorted into one of three kinds: a category row (id -1), a video row (a baike
 * article whose converted target reports video type) or a plain row. getItemViewType,
 * getViewTypeCount and createView all use these same tests in the same order, so a recycled view
 * always has the layout its row expects. getView inflates a view when none is supplied, caches the
 * child lookups in a ViewHolder tag, then binds title, subtitle, category, image and view-count
 * text on every call.
 */
package com.tormevex.etool.tingshu;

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
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.etata.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TingshuAdapter extends ArrayAdapter {
    /**
     * Held by reference, not copied: setArticles clears and refills this same list, so the list
     * passed to the constructor changes along with it.
     */
    private List<TataActicle> articles;
    /**
     * Maps category keys to display labels; only category rows are looked up here, through
     * localizeTitle.
     */
    Map<String, String> labelMap = new HashMap();

    public Object getItem(int position) {
        return getArticle(position);
    }

    public TingshuAdapter(Context context, List<TataActicle> articles) {
        // Resource id 0 and no items go to the superclass because rows come from articles and are
        // inflated in createView.
        super(context, 0);
        this.articles = articles;
        labelMap.put("listen", "我的听力");
        labelMap.put("baike", "我的百科");
        labelMap.put("read", "我的阅读");
        labelMap.put("radio", "我的电台");
        labelMap.put("book", "我的图书");
    }

    public int getCount() {
        return articles.size();
    }

    public TataActicle getArticle(int index) {
        // Returns null for any position outside 0..getCount()-1, such as a header or footer
        // position, instead of throwing.
        return ((index >= 0) && (index < getCount())) ? articles.get(index) : null;
    }

    public void setArticles(List<TataActicle> newArticles) {
        articles.clear();
        articles.addAll(newArticles);
        notifyDataSetChanged();
    }

    /**
     * Picks the layout with the same checks, in the same order, as getItemViewType; changing one
     * without the other would hand ListView a recycled view of the wrong layout.
     */
    public View createView(int position, ViewGroup viewGroup) {
        TataActicle article = articles.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = null;
        if (isCategoryArticle(article)) {
            view = inflater.inflate(R.layout.index_category, viewGroup, false);
        } else if (isVideoArticle(article)) {
            view = inflater.inflate(R.layout.index_img_row, viewGroup, false);
        } else {
            view = inflater.inflate(R.layout.index_row, viewGroup, false);
        }
        return view;
    }

    public int getItemViewType(int position) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE and is returned for out-of-range positions, so
        // those views are not recycled. In range, the category check comes first: a baike article
        // with id -1 is type 0, not 1.
        int type = -1;
        if ((position >= 0) && (position < getCount())) {
            TataActicle article = articles.get(position);
            if (isCategoryArticle(article)) {
                type = 0;
            } else if (isVideoArticle(article)) {
                type = 1;
            } else {
                type = 2;
            }
        }

        return type;
    }

    private boolean isVideoArticle(TataActicle acticle) {
        boolean ret = false;
        if (acticle.isBike()) {
            try {
                // The target must be a Map that converts to a BaikeActicle; any failure in the
                // cast or conversion is swallowed and the article counts as non-video.
                BaikeActicle ba = (BaikeActicle) MapBeanConverter.toBean(BaikeActicle.class, (Map) acticle.getTarget());
                ret = ba.isVideoType();
            } catch (Exception ex) {

            }
        }
        return ret;
    }

    private boolean isCategoryArticle(TataActicle acticle) {
        return acticle.getId() == -1;
    }

    public int getViewTypeCount() {
        // Must stay equal to the number of distinct types, 0 to 2, that getItemViewType returns.
        return 3;
    }

    private String localizeTitle(String str) {
        String localizedStr = labelMap.get(str);
        // Keys without a label pass through unchanged: "baike" becomes its mapped label, while a
        // key such as "news" is shown as "news".
        return (localizedStr != null) ? localizedStr : str;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        TingshuAdapter.ViewHolder tag;

        TataActicle acticle = getArticle(position);
        // Child lookups and the typeface are set only when a view is first inflated; a recycled
        // view reuses the ViewHolder stored in its tag.
        if (view == null) {
            view = createView(position, viewGroup);
            tag = new TingshuAdapter.ViewHolder();
            if (view != null) {
                tag.subtitle = (TextView) view.findViewById(R.id.subtitle);
                tag.title = (TextView) view.findViewById(R.id.title);
                tag.category = (TextView) view.findViewById(R.id.category);
                Typeface typeface = AppGlobals.getSegoeUi();
                if (typeface != null) {
                    if (tag.subtitle != null) {
                        tag.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    tag.title.setTypeface(typeface, Typeface.NORMAL);
                }
                tag.mainImage = (ImageView) view.findViewById(R.id.mainimage);
                tag.desc = (TextView) view.findViewById(R.id.desc);
                view.setTag(tag);
            }
        }

        if (view != null) {
            tag = (TingshuAdapter.ViewHolder) view.getTag();
            if (tag.title != null) {
                if (isCategoryArticle(acticle)) {
                    tag.title.setText(localizeTitle(acticle.getTitle()));
                } else {
                    tag.title.setText(acticle.getTitle());
                }
            }

            if (tag.subtitle != null) {
                // Both branches set the subtitle text and the title's max lines, so a recycled
                // view never keeps values from an earlier article. Baike rows get an empty
                // subtitle and up to two title lines; other rows get one title line.
                if (!acticle.isBike()) {
                    tag.subtitle.setText(acticle.getSubtitle());
                    if (tag.title != null) {
                        tag.title.setMaxLines(1);
                    }
                } else {
                    if (tag.title != null) {
                        tag.title.setMaxLines(2);
                    }
                    tag.subtitle.setText("");
                }
            }

            if (tag.category != null) {
                tag.category.setText(acticle.toTypeStr());
            }

            // Loading is skipped when the article has no image URL.
            if ((tag.mainImage != null) && !(TextUtils.isEmpty(acticle.getImgUrl()))) {
                ImageLoadHelper.loadImage(tag.mainImage, acticle.getImgUrl(), 20);
            }
            if (tag.desc != null) {
                tag.desc.setText(acticle.toViewTimesStr());
            }
        }

        return view;
    }

    /**
     * Caches a row's child views. Any field whose id is missing from the inflated layout stays
     * null, which is why each binding step checks for null.
     */
    class ViewHolder {
        TextView headerText;
        TextView subtitle;
        TextView desc;
        TextView title;
        ImageView mainImage;
        TextView footerText;
        TextView secondarySubtitle;
        TextView category;
        ImageView iconImage;
        ImageView badgeImage;
        View divider;
    }
}
