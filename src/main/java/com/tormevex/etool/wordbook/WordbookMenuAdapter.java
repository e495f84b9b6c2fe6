/*
 * Adapts a list of WordBookMenu entries to category rows showing a title, an image and a download
 * icon. The list is held in its own field rather than in ArrayAdapter's storage, so getCount and
 * getItem are overridden to read it. getView binds each row through a cached ViewHolder. Tapping
 * the download icon hands the menu code to the hosting WordBookMenuActivity.
 */
package com.tormevex.etool.wordbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetTypeProvider;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

public class WordbookMenuAdapter extends ArrayAdapter<WordBookMenu> {

    /**
     * The caller's list itself, assigned without copying; getCount and getItem read it directly.
     */
    private List<WordBookMenu> items;

    public WordbookMenuAdapter(Context context, List<WordBookMenu> items) {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WordBookMenu getItem(int pos) {
        // Out-of-range positions return null instead of throwing.
        if (pos >= 0 && pos < getCount()) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.wordbook_category_row, parent, false);
    }

    class ViewHolder {
        TextView title;
        TextView label1;
        TextView label2;
        ImageView mainimage;
        ImageView worddownload;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // stored as the view's tag.
        if (view == null) {
            view = createView(position, parent);
            holder = new ViewHolder();
            if (view != null) {
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                holder.worddownload = (ImageView) view.findViewById(R.id.worddownload);
                view.setTag(holder);
            }
        }

        final WordBookMenu item = getItem(position);
        if (view != null) {

            holder = (ViewHolder) view.getTag();
            holder.title.setText(item.getTitle());
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoadHelper.loadImage(holder.mainimage, item.getImgUrl(), 0);
            }
            if (holder.worddownload != null) {
                // The icon is shown only while the book's code is not yet downloaded, and this is
                // checked again on every bind.
                if (CetTypeProvider.getInstance().isWordBookDownloaded(item.getCode())) {
                    holder.worddownload.setVisibility(View.GONE);
                } else {
                    holder.worddownload.setVisibility(View.VISIBLE);
                }
                // Attached again on each bind so a recycled row downloads the item it now shows.
                // The cast requires the adapter's context to be a WordBookMenuActivity.
                holder.worddownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WordBookMenuActivity) getContext()).downloadWords(item.getCode());
                    }
                });
            }
        }

        return view;
    }


}
