/*
 * Adapts a list of ListenMenu entries to list rows, each inflated from the listen_cet layout,
 * showing the menu's name and, when it has one, its image. The adapter keeps the caller's list
 * instead of ArrayAdapter's own storage, so getCount, getItem, getView and the view-type methods
 * all read that list. replaceMenus and clear change the list in place.
 */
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

public class ListenMenuAdapter<T> extends ArrayAdapter {

    /**
     * This is the same list object the constructor received, so changes made here are visible to
     * whoever passed it in, and changes made there are visible here.
     */
    private List<ListenMenu> menus;

    public ListenMenuAdapter(Context context, List<ListenMenu> menus) {
        super(context, 0);
        this.menus = menus;
    }

    public int getCount() {
        return this.menus.size();
    }

    public Object getItem(int position) {
        return this.getMenu(position);
    }

    public ListenMenu getMenu(int position) {
        // The bounds check turns any out-of-range index, such as -1, into null instead of an
        // exception.
        if(position < 0 || position >= this.getCount()) {
            return null;
        }

        return this.menus.get(position);
    }

    public View createItemView(int position, ViewGroup parent) {
        ListenMenu menu = this.menus.get(position);
        return LayoutInflater.from(this.getContext()).inflate(R.layout.listen_cet, parent, false);
    }

    public int getItemViewType(int position) {
        int viewType = -1;
        if(position >= 0 && position < this.getCount()) {
            ListenMenu menu = this.menus.get(position);
            // Type 0 means a menu without a category and type 1 a menu with one, which matches the
            // count of 2 from getViewTypeCount. Positions out of range get -1.
            viewType = menu.getCategory() == null ? 0 : 1;
        }

        return viewType;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public void replaceMenus(List<ListenMenu> menus) {
        // Clears the list and then copies into it. If this adapter's own list is passed in, it is
        // emptied first and the list ends up empty.
        this.menus.clear();
        this.menus.addAll(menus);
        this.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListenMenu menu = this.getMenu(position);
        // A new row gets a ViewHolder stored as its tag. Recycled rows reuse that holder, so
        // findViewById runs once per row view.
        if(convertView == null) {
            convertView = this.createItemView(position, parent);
            ViewHolder holder = new ViewHolder();
            if(convertView != null) {
                holder.title = ((TextView)convertView.findViewById(R.id.title));
                holder.image = ((ImageView)convertView.findViewById(R.id.mainimage));
                convertView.setTag(holder);
            }
        }

        if(convertView != null) {
            ViewHolder holder = (ViewHolder)convertView.getTag();
            if(holder.title != null) {
                holder.title.setText(menu.getMenuName());
            }

            if(holder.image != null && !TextUtils.isEmpty(menu.getImgUrl())) {
                ImageLoadHelper.loadImage(holder.image, menu.getImgUrl(), 20);
            }
        }

        return convertView;
    }

    public void clear() {
        this.menus.clear();
    }

    class ViewHolder {
        TextView title;
        ImageView image;
    }
}
