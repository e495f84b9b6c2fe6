/*
 * Renders the category grid prepared by BookCategoryFragment, in which items with no category are
 * header or blank cells and items with a category are tappable entries. Headers and blanks use one
 * layout and entries use another. Only entries open the category's book list, using their code and
 * title.
 */
package com.tormevex.etool.book;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookCategoryItem;

import java.util.List;

public class BookCategoryAdapter<T> extends AbstractListAdapter<BookCategoryItem> {

    public BookCategoryAdapter(Context context, List<BookCategoryItem> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // fixListMenu builds headers and blank fillers without a category, so both end up in type
        // 0.
        BookCategoryItem item = getItem(position);
        String category = item.getCategory();
        // 0 为分类标题行, 1 为分类项
        if (category == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle each kind of view only into rows of the same kind.
        return 2;
    }

    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int type = getItemViewType(position);
        if (type == 0) {
            return inflater.inflate(R.layout.listen_category_item_head, parent, false);
        }

        return inflater.inflate(R.layout.listen_category_item, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = createView(position, parent);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);//setTag(holder)叫做窗体数据捆绑
            }
        }
        final BookCategoryItem item = getItem(position);
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            final String title = item.getTitle();
            if (holder.titleView != null) {
                // Blank fillers have no title; they are made invisible rather than gone, so they
                // still take up their cell.
                if (!TextUtils.isEmpty(title)) {
                    holder.titleView.setText(title);
                    holder.titleView.setVisibility(View.VISIBLE);
                    // Headers carry a title but no category, so the check inside the listener
                    // keeps them from navigating.
                    holder.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.getCategory())) {
                                // The cast requires the adapter to have been created with an
                                // Activity as its context.
                                BookForwardHelper.toQuerySimpleCategoryBookActivity((Activity) getContext(), item.getCode(), item.getTitle());
                            }
                        }
                    });
                } else {
                    holder.titleView.setVisibility(View.INVISIBLE);
                    // Clearing the listener keeps a recycled view from reacting with a previous
                    // row's click.
                    holder.titleView.setOnClickListener(null);
                }
            }
        }

        return convertView;
    }


    class ViewHolder {
        TextView titleView;
    }
}
