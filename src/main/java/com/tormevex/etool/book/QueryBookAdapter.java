/*
 * Adapter for book search results with a single row type; each row shows the title, author,
 * subtitle, cover image and a save toggle. The activity adds pages with appendBooks and resets the
 * list with clear followed by its own notify. Saved state is read from BookHSQLDataMan on every
 * bind and on every click, never cached in the row.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

public class QueryBookAdapter extends AbstractListAdapter<Book> {

	public String keyword;

	public QueryBookAdapter(Context context, List<Book> items) {
		super(context, items);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.book_query_row, parent, false);
	}

	/**
	 * A null list adds nothing, but the adapter still notifies its observers.
	 */
	public void appendBooks(List<Book> data) {
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Inserts books at the front; unlike appendBooks, it notifies only when the list is non-null.
	 */
	public void prependBooks(List<Book> books) {
		if (books != null) {
			items.addAll(0, books);
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not notify observers, so callers must call notifyDataSetChanged afterwards, as loadData
	 * and clearData do.
	 */
	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views are looked up once per inflated row and cached in a ViewHolder stored in the tag.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if (convertView != null) {
				holder.author = (TextView) convertView.findViewById(R.id.author);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				holder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
				holder.saveButton = (ImageView) convertView.findViewById(R.id.saveBtn);
				convertView.setTag(holder);
			}
		}

		final Book item = getItem(position);

		if (convertView != null) {
			final ViewHolder tag = (ViewHolder) convertView.getTag();

			String title = item.getTitle();

			// A missing author is written as "" so that a recycled row does not keep the previous
			// book's text; subtitle follows the same rule.
			if (tag.author != null) {
				if (!TextUtils.isEmpty(item.getAuthor())) {
					tag.author.setText(item.getAuthor());
				} else {
					tag.author.setText("");
				}
			}
			if (tag.title != null) {
				tag.title.setText(title);
			}

			if (tag.subtitle != null) {
				if (!TextUtils.isEmpty(item.getSubtitle())) {
					tag.subtitle.setText(item.getSubtitle());
				} else {
					tag.subtitle.setText("");
				}
			}

			if (tag.mainImage != null) {
				ImageLoadHelper.loadImage(tag.mainImage, item.getMainImage());
			}

			// The listener is replaced on every bind, so a recycled row's button always acts on
			// the book it currently shows.
			if (tag.saveButton != null) {
				// toggles the book between saved and not saved
				tag.saveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks the database at click time and flips both the stored state and
						// the icon.
						if (BookHSQLDataMan.getDbDataManager().isExistBook(item.getId())) {
							BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(item);
							tag.saveButton.setImageResource(R.drawable.save_no);
						} else {
							BookHSQLDataMan.getDbDataManager().saveFavoriteBook(item);
							tag.saveButton.setImageResource(R.drawable.save);
						}
					}
				});

				// The icon is set from stored state on each bind, so recycled rows never show a
				// stale toggle.
				if (BookHSQLDataMan.getDbDataManager().isExistBook(item.getId())) {
					tag.saveButton.setImageResource(R.drawable.save);
				} else {
					tag.saveButton.setImageResource(R.drawable.save_no);
				}
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView mainImage;
		ImageView saveButton;
		TextView author;
	}
}
