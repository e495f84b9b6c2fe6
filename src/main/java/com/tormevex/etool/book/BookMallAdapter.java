/*
 * List adapter in which each row is a mall category: a title above a horizontal strip of book
 * cards. Every bind clears and rebuilds the strip from the category's books. Tapping the row opens
 * the category query screen, tapping a card opens NewBookDetailActivity, and addBooks replaces the
 * whole list.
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

public class BookMallAdapter <T> extends AbstractListAdapter<BookMallCategory> {

	public BookMallAdapter(Context context, List<BookMallCategory> items) {
		super(context, items);
	}

	public View createView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		return inflater.inflate(R.layout.book_mall_row, parent, false);
	}


	/**
	 * The NewApi lint suppression covers setOverScrollMode; OVER_SCROLL_NEVER removes the edge
	 * glow from the book strip.
	 */
	@SuppressLint("NewApi")
	public void setOverScrollMode(HorizontalScrollView scrollView) {
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();

			if (convertView != null){
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.bookContainer = (LinearLayout) convertView.findViewById(R.id.bookContainer);
				holder.itemView = convertView.findViewById(R.id.item);
				HorizontalScrollView scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizon_listview);
				// Scroll bar and overscroll are set once per inflated row; recycled rows keep
				// these settings.
				scrollView.setHorizontalScrollBarEnabled(false);
				setOverScrollMode(scrollView);
				convertView.setTag(holder);
			}

		}

		BookMallCategory item = getItem(position);
		if (convertView != null){
			final ViewHolder holder = (ViewHolder)convertView.getTag();
			String title = item.showType();
			holder.titleText.setText(title);

			// Rows are recycled, so the strip is rebuilt on every bind to drop the previous
			// category's cards.
			fillBookContainer(holder.bookContainer, item);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Casts getContext() to Activity, so the adapter must be created with an
					// Activity context or this tap throws.
					BookForwardHelper.toQueryCategoryBookActivity((Activity) getContext(), item.getType(), item.showType());
				}
			});
		}
		return convertView;

	}

	private void fillBookContainer(LinearLayout container, BookMallCategory category){
		if (category != null){
			container.removeAllViews();
			List<Book> books = category.getBooks();

			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Expects a non-null list from getBooks(); a null list throws here.
			for(Book book : books){
				View view = inflater.inflate(R.layout.book_mall_item_row, container, false);
				TextView titleText = (TextView) view.findViewById(R.id.title);

				titleText.setText(book.getTitle());
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
				// setMargins takes pixels, so each card gets 3 px on the left and right regardless
				// of screen density.
				lp.setMargins(3,0,3,0);
				view.setLayoutParams(lp);
				container.addView(view);
				ImageView imageView = view.findViewById(R.id.mainimage);
				ImageLoadHelper.loadImage(imageView,book.getMainImage());
				if (view != null){
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each listener captures its own loop variable, so a card opens the
							// book it shows.
							BookForwardHelper.toNewBookDetailActivity(getContext(), book);
						}
					});
				}
			}
		}

	}

	class ViewHolder {
		TextView titleText;
		ImageView imageView;
		TextView infoText;
		TextView subtitleText;
		LinearLayout bookContainer;
		View itemView;
	}
	
	/**
	 * Replaces the items with list; a null list just empties them, and notifyDataSetChanged runs
	 * only in the non-null case.
	 */
	public void addBooks(List<BookMallCategory> list){
		items.clear();
		if (list != null){
			items.addAll(list);
			notifyDataSetChanged();
		}
	}
	
}
