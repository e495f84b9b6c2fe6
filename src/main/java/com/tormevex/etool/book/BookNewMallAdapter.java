/*
 * Adapter for the mall list, where each row is a category header above a horizontal strip of book
 * covers. getView inflates a row once and caches its child views in a ViewHolder kept as the
 * view's tag. On every call it rebinds the header text, the click target and the books through
 * bindBooks. addBooks replaces the whole category list and tells the list to redraw.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookMallCategory;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

public class BookNewMallAdapter<T> extends AbstractListAdapter<BookMallCategory> {

    public BookNewMallAdapter(Context context, List<BookMallCategory> items) {
        super(context, items);
    }

    /**
     * Per-row cache of child views. It is stored in the row's tag so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView caption;
        TextView subtitle;
        ImageView icon;
        LinearLayout bookContainer;
        View item;
    }

    public View createView(int i, ViewGroup viewGroup) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.book_mall_row, viewGroup, false);
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode(HorizontalScrollView hsv) {
        hsv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means the ListView has no row to recycle, so a new row is inflated and its
        // holder built. A recycled view already carries its holder.
        if (view == null) {
            view = createView(i, viewGroup);
            ViewHolder holder = new ViewHolder();
            if(view!=null) {
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.bookContainer = (LinearLayout) view.findViewById(R.id.bookContainer);
                holder.item = view.findViewById(R.id.item);
                HorizontalScrollView hsv = (HorizontalScrollView) view.findViewById(R.id.horizon_listview);
                // Hides the strip's scroll bar and edge glow. This setup runs once per inflated
                // row, not on each rebind.
                hsv.setHorizontalScrollBarEnabled(false);
                setOverScrollMode(hsv);
                view.setTag(holder);
            }
        }
        final BookMallCategory category = getItem(i);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.title.setText(category.showType());
            bindBooks(holder.bookContainer, category);
            // A new listener is attached on each bind, so a recycled row opens the category it
            // currently shows, passing that category's type and display name. The cast requires
            // the adapter to be built with an Activity context.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookForwardHelper.toQueryCategoryBookActivity((Activity) getContext(), category.getType(), category.showType());
                }
            });
        }
        return view;
    }

    private void bindBooks(LinearLayout bookContainer, BookMallCategory category) {
        if (category != null) {
            // Removes the covers of whatever category the row showed before it was recycled.
            // Without this, covers would pile up on every rebind.
            bookContainer.removeAllViews();
            List<Book> books = category.getBooks();
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            for (final Book book : books) {
                View view = inflater.inflate(R.layout.book_mall_item_row, bookContainer, false);
                TextView titleView = (TextView) view.findViewById(R.id.title);
                titleView.setText(book.getTitle());

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Values are in pixels: 3 px on each side, which puts 6 px between neighbouring
                // covers.
                params.setMargins(3, 0, 3, 0);
                view.setLayoutParams(params);
                bookContainer.addView(view);
                ImageView icon = (ImageView) view.findViewById(R.id.mainimage);
                // ImageLoadHelper loads the cover into this item's image view. Tapping the item
                // opens the book's detail page.
                ImageLoadHelper.loadImage(icon, book.getMainImage() );
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailActivity.openBookDetail(book, (Activity) getContext());
                        }
                    });
                }
            }
        }
    }

    public void addBooks(List<BookMallCategory> books) {
        // Replaces the list rather than appending to it: after addBooks with 5 categories, the
        // list holds exactly those 5. With null, the list is emptied and notifyDataSetChanged is
        // not called.
        items.clear();
        if (books != null) {
            items.addAll(books);
            notifyDataSetChanged();
        }
    }

}
