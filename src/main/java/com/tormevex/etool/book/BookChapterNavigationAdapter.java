/*
 * ArrayAdapter for a chapter navigation list that bypasses ArrayAdapter's own storage: it passes
 * no items to super and overrides getCount and getItem to read the chapter list given to the
 * constructor. Each row shows the chapter name in a fixed text color, and its background is chosen
 * from SystemDataMan's day/night value and the chapter's selected flag.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.SystemDataMan;

import java.util.List;

public class BookChapterNavigationAdapter<T> extends ArrayAdapter<BookChapter> {
    /**
     * Kept as the reference passed in and read directly by getCount and getItem, so it must not be
     * null; changes to that list appear at the next redraw.
     */
    private List<BookChapter> chapters;

    public BookChapterNavigationAdapter(Context context, List<BookChapter> chapters) {
        super(context, 0);
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public BookChapter getItem(int position) {
        // Out-of-range positions return null instead of throwing; for example, position 5 in a
        // five-item list gives null.
        if (position < 0 || position >= getCount()) {
            return null;
        }

        return chapters.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        }

        // getView still dereferences chapter, so it relies on being called only with in-range
        // positions.
        BookChapter chapter = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            String title = chapter.getName();

            if (holder.titleView != null) {
                holder.titleView.setText(title);
            }

            // Read on every bind, so a mode switch takes effect the next time the list redraws.
            int dayNight = SystemDataMan.getSystemDataMan().getDayNight();
            // The text color is the same in both modes; only the background depends on mode and
            // selection.
            holder.titleView.setTextColor(-10066330);

            // 1 means night mode
            if (dayNight == 1) {
                // Four backgrounds in all: night with selected and unselected shades, and day with
                // white for the selected chapter and a separate shade for the others.
                if (chapter.isSelected()) {
                    convertView.setBackgroundColor(-14145494);
                } else {
                    convertView.setBackgroundColor(-13619152);
                }
            } else {
                if (chapter.isSelected()) {
                    convertView.setBackgroundColor(Color.WHITE);
                } else {
                    convertView.setBackgroundColor(-921103);
                }
            }
        }

        return convertView;
    }

    public View createView(int position, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        return mInflater.inflate(R.layout.book_navigation_item, parent, false);
    }

    class ViewHolder {
        TextView labelView;
        TextView titleView;
        TextView noteView;
        TextView dateView;
        ImageView iconView;
        TextView countView;
        TextView wordCountView;
        TextView extraView;
    }
}
