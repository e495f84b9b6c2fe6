/*
 * Adapter for the menu list. It draws three kinds of row from one list it shares with its
 * activity: category headers (id -1), baike video entries and ordinary articles. getCount and
 * getItem read that list instead of ArrayAdapter's own storage, and addAll refills it in place.
 * getItemViewType and createView run the same tests in the same order, so a recycled view always
 * has the layout its holder was built for. getView then fills only the views that this layout
 * contains.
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
import com.tormevex.etool.R;
import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTataActicleMenuAdapter extends ArrayAdapter<TataActicle> {

	private List<TataActicle> items;

	/**
	 * Maps header keys to display labels. getCategoryLabel falls back to the raw key when a key is
	 * not in the map.
	 */
	Map<String, String> categoryLabelMap = new HashMap();

	public NewTataActicleMenuAdapter(Context context, List<TataActicle> items) {
		// No list is passed to super; rows come from items through the overridden getCount and
		// getItem.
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
		if (position >= 0 && position < getCount())
			return items.get(position);
		return null;
	}

	public void addAll(List<TataActicle> acticles) {
		// Clearing and refilling the same list object keeps the activity's reference to it valid.
		this.items.clear();
		this.items.addAll(acticles);

		notifyDataSetChanged();
	}

	public View createView(int position, ViewGroup parent) {
		TataActicle acticle = items.get(position);

		LayoutInflater in = LayoutInflater.from(getContext());

		View retView = null;
		if (isCategoryLabel(acticle))
			retView = in.inflate(R.layout.index_category, parent, false);
		else if (isVideo(acticle))
			retView = in.inflate(R.layout.index_img_row, parent, false);
		else
			retView = in.inflate(R.layout.tatamenu_item_row, parent, false);

		return retView;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns -1 for an out-of-range position. The valid types 0 to 2 must stay below
		// getViewTypeCount.
		int type = -1;
		if (position >= 0 && position < getCount()) {
			TataActicle acticle = items.get(position);
			if (isCategoryLabel(acticle)) {
				type = 0;
			} else if (isVideo(acticle)) {
				type = 1;
			} else
				type = 2;
		}
		return type;
	}

	private boolean isVideo(TataActicle acticle) {

		// Only baike entries can be videos. The target map is converted to a BaikeActicle, and a
		// failed conversion counts as not a video.
		if (acticle.isBike()) {
			try {
				BaikeActicle baike = (BaikeActicle) MapBeanConverter.toBean(BaikeActicle.class,
						(Map) acticle.getTarget());
				if (baike.isVideoType()) {
					return true;
				}
			} catch (Exception ex) {

			}
		}
		return false;
	}

	private boolean isCategoryLabel(TataActicle acticle) {
		boolean retBoolean = false;
		// The id -1 is the marker for a header row.
		if (acticle.getId() == -1l) {
			retBoolean = true;
		}
		return retBoolean;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct types that getItemViewType returns for valid
		// positions, which is three.
		return 3;
	}

	private String getCategoryLabel(String category) {
		String label = categoryLabelMap.get(category);

		if (label == null)
			label = category;

		return label;
	}

	class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView dateText;
		TextView downloadProgress;
		ImageView mainimage;
		ImageView downloadBtn;
		ImageView readedIcon;
		TextView desc;
		View topSeparator;
		TextView numText;
		TextView category;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TataActicle acticle = getItem(position);

		// The holder is built once for each newly inflated view. A lookup returns null when the
		// layout lacks that view, which the checks below handle.
		if (convertView == null) {
			convertView = createView(position, parent);
			holder = new ViewHolder();

			holder.subtitle = (TextView) convertView
					.findViewById(R.id.subtitle);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.category = (TextView) convertView.findViewById(R.id.category);

			Typeface typeface = AppGlobals.getSegoeUi();
			if (typeface != null) {
				if (holder.subtitle != null)
					holder.subtitle.setTypeface(typeface, Typeface.NORMAL);
				holder.title.setTypeface(typeface, Typeface.NORMAL);
			}

			holder.mainimage = (ImageView) convertView
					.findViewById(R.id.mainimage);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);// 描述
			convertView.setTag(holder);
		}

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			if (holder.title != null) {
				// A header's title is a category key shown through the label map, for example
				// "radio" becomes "我的电台".
				if (isCategoryLabel(acticle))
					holder.title.setText(getCategoryLabel(acticle.getTitle()));
				else
					holder.title.setText(acticle.getTitle());
			}

			if (holder.subtitle != null) {
				// Baike rows get a two-line title and a blank subtitle; all other rows get a
				// one-line title and their subtitle.
				if (!acticle.isBike()) {
					holder.subtitle.setText(acticle.getSubtitle());
					if(holder.title!=null)
						holder.title.setMaxLines(1);
				} else {
					if(holder.title!=null)
						holder.title.setMaxLines(2);
					holder.subtitle.setText("");
				}
			}

			if (holder.category != null) {
				// The type text is filled in, but the view is always hidden.
				holder.category.setText(acticle.toTypeStr());
				holder.category.setVisibility(View.GONE);
			}

			if (holder.mainimage != null) {
				// An empty image URL clears a recycled view, so it keeps no previous row's image.
				if (!TextUtils.isEmpty(acticle.getImgUrl())) {
					ImageLoadHelper.loadImage(holder.mainimage,
							acticle.getImgUrl(), 20);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.mainimage);
					holder.mainimage.setImageDrawable(null);
				}
			}
			if (holder.desc != null) {
				// The desc view shows the entry's view-count string.
				holder.desc.setText(acticle.toViewTimesStr()); 
			}

		}
		return convertView;
	}

}
