/*
 * Binds a list of CreditItem records to ListView rows that all come from one layout. Each row's
 * child views are cached in a ViewHolder stored as the view's tag, and the row is filled with
 * title, source label and time from its item. The adapter keeps the caller's list object, so the
 * caller changes that list and then calls notifyDataSetChanged; UserCreditItemActivity does this.
 */
package com.tormevex.etool.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.TextViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditItemAdapter extends BaseAdapter {
    public Object getItem(int position) {
        return itemAt(position);
    }

    private Map<String, Integer> countCache = new HashMap<String, Integer>();

    private List<CreditItem> items;
    private Context context;
    private LayoutInflater inflater;

    public CreditItemAdapter(Context context, List<CreditItem> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * List.get throws IndexOutOfBoundsException for a position outside the list.
     */
    public CreditItem itemAt(int postion) {
        return items.get(postion);
    }

    /**
     * The row id is just the position, so ids are not stable when the data changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * The viewType argument is ignored; getView passes the position into it. Inflating with
     * attachToRoot false lets the ListView attach the row while the parent's layout params still
     * apply.
     */
    public View inflateRow(int viewType, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.usercredit_item_row, parent, false);
    }

    /**
     * A row is inflated and its holder built only when there is no convertView. A recycled view
     * already carries the holder set in its tag when it was first inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final CreditItem item = itemAt(position);
        View view = null;
        if (convertView == null) {
            view = inflateRow(position, parent);

            ViewHolder holder = new ViewHolder();
            if (view != null) {
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.categoryView = (TextView) view.findViewById(R.id.category);
                holder.timeView = (TextView) view.findViewById(R.id.commentItemTime);
                holder.imageView = (ImageView) view.findViewById(R.id.mainimage);
                holder.sourceView = (TextView) view.findViewById(R.id.source);
                holder.containerView = view.findViewById(R.id.msgContainer);
                // The typeface is applied once, at inflation, so recycled rows keep it.
                TextViewUtils.applyTypeface(holder.titleView);
                view.setTag(holder);
            }
        }

        if (convertView != null)
            view = convertView;

        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();

            if (holder.titleView != null) {
                // For example, coins 3 and credits 10 give the coin phrase with 3, two spaces,
                // then the credit phrase with 10. If both are null or not positive, the title is
                // empty.
                String title = "";

                if (item.getCoins() != null && item.getCoins().intValue() > 0) {
                    title = "获取金币" + item.getCoins() + "枚  ";
                }

                if (item.getCredits() != null && item.getCredits().intValue() > 0) {
                    title += "获取银币" + item.getCredits() + "枚";
                }

                holder.titleView.setText(title);
            }
            if (holder.sourceView != null) {
                holder.sourceView.setText(item.getTypeLabel());
            }
            if (holder.timeView != null) {
                holder.timeView.setText(DateUtils.formatTime(item.getCreateTime()));
            }

            // A new listener is attached on every bind. Its onLongClick returns false, so the long
            // press is not consumed.
            view.setOnLongClickListener(new ItemLongClickListener(this));
        }

        return view;
    }

    class ViewHolder {
        TextView titleView;
        View spareView, containerView;
        ImageView imageView;
        TextView timeView, sourceView, categoryView, extraView;
    }
}
