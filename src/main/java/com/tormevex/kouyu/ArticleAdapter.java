/*
 * Shows a list of ListenActicle items as rows inflated from index_row, filling in the title,
 * duration, category and cover image. ArrayAdapter is given no items of its own, so getCount,
 * getItem and getArticle all read the list passed to the constructor. replaceArticles changes that
 * same list in place and then refreshes the view. Rows are recycled, and each keeps its child
 * views in a ViewHolder stored as the row's tag.
 */
package com.tormevex.kouyu;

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
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

public class ArticleAdapter extends ArrayAdapter {

    @Override
    public Object getItem(int position) {
        return getArticle(position);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; getView fills only the title,
     * duration, category and image.
     */
    class ViewHolder {
        TextView titleView;
        TextView durationView;
        TextView categoryView;

        TextView numberView;
        TextView dateView;
        TextView playCountView;
        ImageView shareIcon;
        ImageView favoriteIcon;
        ImageView imageView;

        View rowDivider;
    }

    private List<ListenActicle> articles;

    public ArticleAdapter(Context context, List<ListenActicle> list) {
        // Passes resource id 0 and no items, so ArrayAdapter's own storage stays empty; this is
        // why the count and item methods are overridden.
        super(context, 0);
        this.articles = list;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    public ListenActicle getArticle(int pos) {
        // Positions outside 0..count-1, such as -1 from a header offset, give null instead of
        // throwing.
        if (!(pos < 0 || pos >= getCount())) {
            return articles.get(pos);
        } else {
            return null;
        }

    }

    public void replaceArticles(List<ListenActicle> acs) {
        // The list being cleared is the caller's own list from the constructor, so the caller sees
        // the new contents too; notifyDataSetChanged then makes the list view redraw.
        this.articles.clear();
        this.articles.addAll(acs);
        notifyDataSetChanged();
    }

    public View createRowView(int pos, ViewGroup parent) {
        ListenActicle art = articles.get(pos);

        return LayoutInflater.from(getContext()).inflate(
                R.layout.index_row, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so views for out-of-range positions are not
        // recycled; every valid row has type 1, which fits within getViewTypeCount of 2.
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
    public View getView(int pos, View cell, ViewGroup parent) {
        ListenActicle art = getArticle(pos);

        // Only a newly inflated row gets its holder and typeface set up; a recycled cell already
        // carries both in its tag.
        if (cell == null) {
            cell = createRowView(pos, parent);
            ViewHolder holder = new ViewHolder();
            if (cell != null) {
                holder.durationView = (TextView) cell
                        .findViewById(R.id.subtitle);
                holder.titleView = (TextView) cell.findViewById(R.id.title);
                holder.categoryView = (TextView) cell
                        .findViewById(R.id.category);

                Typeface typeface = AppGlobals.getSegoeUi();
                if (typeface != null) {
                    // Duration is null-checked but title is not, so index_row must contain
                    // R.id.title whenever the typeface is available.
                    if (holder.durationView != null)
                        holder.durationView.setTypeface(typeface, Typeface.NORMAL);
                    holder.titleView.setTypeface(typeface, Typeface.NORMAL);
                }
                holder.imageView = (ImageView) cell.findViewById(R.id.mainimage);
                cell.setTag(holder);
            }
        }
        if (cell != null) {
            ViewHolder holder = (ViewHolder) cell.getTag();
            if (holder.titleView != null)
                holder.titleView.setText(art.getTitle());
            if (holder.durationView != null)
                holder.durationView.setText(DateUtils.formatDuration(art.getMp3TimeComsume()));

            if (holder.categoryView != null)
                holder.categoryView.setText(art.getTypeName());

            // Rows with no image URL leave the ImageView as it is; the 20 is passed unchanged to
            // ImageLoadHelper.
            if (holder.imageView != null && !TextUtils.isEmpty(art.getImgUrl())) {
                ImageLoadHelper.loadImage(holder.imageView,
                        art.getImgUrl(), 20);
            }

        }

        return cell;
    }

}
