package com.tormevex.etool.cet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenMenu;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

/**
 * Backed by the list passed in, not by ArrayAdapter's own storage, so every count and item lookup
 * goes through menus.
 */
public class ListenMenuAdapter<T> extends ArrayAdapter {

    private List<ListenMenu> menus;

    public ListenMenuAdapter(Context arg2, List<ListenMenu> arg3) {
        super(arg2, 0);
        this.menus = arg3;
    }

    /**
     * The list must be non-null; every position check depends on this size.
     */
    public int getCount() {
        return this.menus.size();
    }

    public Object getItem(int arg2) {
        return this.getMenu(arg2);
    }

    /**
     * Out-of-range positions yield null instead of throwing, and callers rely on that.
     */
    public ListenMenu getMenu(int arg3) {
        if(arg3 < 0 || arg3 >= this.getCount()) {
            return null;
        }

        return this.menus.get(arg3);
    }

    public View createItemView(int arg5, ViewGroup arg6) {
        ListenMenu v0 = this.menus.get(arg5);
        View v1 = LayoutInflater.from(this.getContext()).inflate(R.layout.listen_cet, arg6, false);
        return v1;
    }

    /**
     * Returns 0 for menus without a category and 1 for menus with one, matching getViewTypeCount
     * of 2. Positions out of range give -1.
     */
    public int getItemViewType(int arg3) {
        int v0 = -1;
        if(arg3 >= 0 && arg3 < this.getCount()) {
            ListenMenu v2 = this.menus.get(arg3);
            v0 = v2.getCategory() == null ? 0 : 1;
        }

        return v0;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Replaces the contents of the shared list in place, then notifies, so the ListView sees the
     * new rows.
     */
    public void replaceMenus(List<ListenMenu> arg3) {
        this.menus.clear();
        this.menus.addAll(arg3);
        this.notifyDataSetChanged();
    }

    public View getView(int arg3, View arg4, ViewGroup arg5) {
        ListenMenu v0 = this.getMenu(arg3);
        // The holder is attached only when a view is first inflated. Recycled views reuse the tag
        // that is already set.
        if(arg4 == null) {
            arg4 = this.createItemView(arg3, arg5);
            ViewHolder holder = new ViewHolder();
            if(arg4 != null) {
                holder.title = ((TextView)arg4.findViewById(R.id.title));
                holder.image = ((ImageView)arg4.findViewById(R.id.mainimage));
                arg4.setTag(holder);
            }
        }

        if(arg4 != null) {
            ViewHolder v1 = (ViewHolder)arg4.getTag();
            if(v1.title != null) {
                v1.title.setText(v0.getMenuName());
            }

            // An image is loaded only for a non-empty URL.
            if(v1.image != null && !TextUtils.isEmpty(v0.getImgUrl())) {
                ImageLoadHelper.loadImage(v1.image, v0.getImgUrl(), 20);
            }
        }

        return arg4;
    }

    public void clear() {
        this.menus.clear();
    }

    class ViewHolder {
        TextView title;
        ImageView image;
    }
}
