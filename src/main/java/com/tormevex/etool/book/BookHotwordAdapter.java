/*
 * List adapter that shows each BookCategoryItem's category text in a single row layout. Rows are
 * inflated only when no recycled view is given, and their title view is cached in a ViewHolder
 * stored as the view tag.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookCategoryItem;

import java.util.List;

public class BookHotwordAdapter <T> extends AbstractListAdapter<BookCategoryItem> {

	public BookHotwordAdapter(Context context, List<BookCategoryItem> items) {
		super(context, items);
	}

	
	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	public View createView(int position, ViewGroup parent){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		return inflater.inflate(R.layout.book_query_hotword_row, parent, false);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a newly inflated row gets a holder; a recycled row already carries one in its tag.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();

	
			if (convertView != null){
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}

		}
		BookCategoryItem item = getItem(position);
		if (convertView != null){
			final ViewHolder holder = (ViewHolder)convertView.getTag();
			String title = item.getCategory();

			// An empty category uses INVISIBLE rather than GONE, so the row keeps its height.
			if (holder.titleText != null) {
				if (!TextUtils.isEmpty(title)){
					holder.titleText.setText(title);
					holder.titleText.setVisibility(View.VISIBLE);
				}else {
					holder.titleText.setVisibility(View.INVISIBLE);
				}
			}

		}
		return convertView;

	}

	class ViewHolder {
		TextView titleText;
	}
	
}
