/*
 * Shows a list of bookmark labels. The adapter is backed by the list passed to the constructor,
 * not by ArrayAdapter's own storage, because getCount and getItem read that list. Each row
 * inflates book_navigation_item and keeps its title TextView in a ViewHolder stored as the view
 * tag. The row's text and background colours come from the day/night setting and the mark's
 * selected flag.
 */
package com.tormevex.etool.book.nbook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.SystemDataMan;

import java.util.List;

public class BookMarksAdapter<T> extends ArrayAdapter<BookMark> {

	private List<BookMark> marks = null;
	
	class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView sizeText;
		TextView countText;
		TextView dateText;
		TextView pageText;
		TextView progressText;
		ImageView icon;
	};

	public BookMarksAdapter(Context context,List<BookMark> marks) {
		// Resource 0 is passed because createView inflates the layout itself.
		super(context, 0);
		this.marks = marks;
	}
	
	public int getCount() {
		return marks.size();
	}

	/**
	 * An index outside the list returns null instead of throwing.
	 */
	public BookMark getItem(int position) {
		return position >= 0 && position < getCount() ? marks.get(position)
				: null;
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.book_navigation_item, parent, false);
	}

	/**
	 * A recycled view skips inflation and findViewById; only a newly inflated view gets a new
	 * holder, and only its title field is filled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(position, parent);

			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}

		BookMark item = getItem(position);

		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();

			String title = item.getLabel();
			if (holder.title != null) {
				holder.title.setText(title);
			}
			
			
			// A value of 1 means night; any other value takes the day branch. Selected marks get
			// light red text in both modes, and the background is dark at night and white by day.
			int dayNight = SystemDataMan.getSystemDataMan().getDayNight();
			holder.title.setTextColor(0xFF666666);
			if(dayNight == 1){//night
				if(item.isSelected()){//浅红色字体
					holder.title.setTextColor(Color.parseColor("#ff757a"));
					convertView.setBackgroundColor(0xFF28282A);
				}else{
					holder.title.setTextColor(Color.parseColor("#FF8F969B"));
					convertView.setBackgroundColor(0xFF28282A);
				}
			}else{//day
				if(item.isSelected()){//浅红色字体
					holder.title.setTextColor(Color.parseColor("#ff757a"));
					convertView.setBackgroundColor(Color.WHITE);
				}else{
					holder.title.setTextColor(Color.parseColor("#ff333333"));
					convertView.setBackgroundColor(Color.WHITE);
				}
			}
			
			
		}
		return convertView;
	}
}
